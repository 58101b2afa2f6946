/*
 * Immutable value holding an integer purchaseType and three non-null string fields.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

@RuntimeMarker
data class IPOMarginListRequestBean(
    val purchaseType: Int,
    val financingRatio: String,
    val purchaseGroup: String,
    val sharesCode: String
)
