package com.brilanor.dxb.base.net.data.ipo

import app.constants.RuntimeMarker
import java.io.Serializable
import java.math.BigDecimal

/**
 * category : 已认购
 */
@RuntimeMarker
data class SharesPrePurSubscribe(
    val allocationQuota: BigDecimal,
    val isSubscribe: Boolean,
    var mulriple: BigDecimal,
    val purposeQuota: BigDecimal = BigDecimal.ZERO,
    var status:String,
    var group: String
) : Serializable
