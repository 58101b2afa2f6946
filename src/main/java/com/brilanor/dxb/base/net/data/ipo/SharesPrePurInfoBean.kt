/*
 * Holds a sharesCode string and an isChangePurchase flag that is false unless the caller passes
 * it.
 */
package com.brilanor.dxb.base.net.data.ipo

import app.constants.RuntimeMarker

@RuntimeMarker
data class SharesPrePurInfoBean(
    val sharesCode: String,
    val isChangePurchase: Boolean = false
)
