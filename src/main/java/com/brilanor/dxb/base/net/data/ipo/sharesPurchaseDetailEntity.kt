/*
 * Carries the read-only detail values of one purchase record, and can be written to byte streams
 * through Java serialization.
 */
package com.brilanor.dxb.base.net.data.ipo

import app.constants.RuntimeMarker
import java.io.Serializable
import java.math.BigDecimal

/**
 * Every field is a constructor val with no default, and the money amounts use BigDecimal so their
 * decimal values stay exact.
 */
@RuntimeMarker
class sharesPurchaseDetailEntity(
    val admissionFee: BigDecimal,
    val depositDate: String,
    val id: Int,
    val industry: String,
    val isPurchase: Boolean,
    val issueNum: Int,
    val marketValue: String,
    val max_price: BigDecimal,
    val min_price: BigDecimal,
    val offeringTimeStart: String,
    val oneHandFlag: String,
    val publicApplyEndTime: String,
    val singleHandSharesNum: Int,
    val sponsorInfos: String,
    val stockCode: String,
    val stockName: String,
    val tradingDate: String,
) : Serializable
