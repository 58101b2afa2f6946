package com.brilanor.dxb.base.net.data.ipo

import com.app.base.data.annotation.Keep
import java.io.Serializable
import java.math.BigDecimal

/**
 * category : 已认购
 */
@Keep
data class SharesPrePurSubscribe(
    val allocationQuota: BigDecimal,
    val isSubscribe: Boolean,
    var mulriple: BigDecimal,
    val purposeQuota: BigDecimal = BigDecimal.ZERO,
    var status:String,
    var group: String
) : Serializable
