/*
 * A size option with checked and unchecked image resources and a mutable selection flag that
 * defaults to false.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker
import java.io.Serializable

@RuntimeMarker
data class ListSizeListEntity(val pictureResChecked: Int, val pictureResUnChecked: Int, var checked: Boolean = false) : Serializable
