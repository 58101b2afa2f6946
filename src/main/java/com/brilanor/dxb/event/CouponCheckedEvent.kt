/*
 * Data class holding three nullable strings: amount, id and type.
 */
package com.brilanor.dxb.event

import app.constants.RuntimeMarker

@RuntimeMarker
data class CouponCheckedEvent(
    val amount: String?,
    val id: String?,
    val type: String?
)
