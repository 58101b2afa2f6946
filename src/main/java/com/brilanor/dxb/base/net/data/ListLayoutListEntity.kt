/*
 * A layout option pairing checked and unchecked image resources with a label, and a mutable
 * selection flag.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker
import java.io.Serializable

@RuntimeMarker
data class ListLayoutListEntity(val pictureResChecked: Int, val pictureResUnChecked: Int, val text: String, var checked: Boolean = false) : Serializable
