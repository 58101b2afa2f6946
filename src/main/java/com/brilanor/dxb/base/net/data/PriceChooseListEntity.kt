/*
 * Serializable price option: raw text, display text, and a mutable selection flag.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker
import java.io.Serializable

@RuntimeMarker
data class PriceChooseListEntity(
    val text: String,
    val textShow: String,
    var checked: Boolean = false
) : Serializable
