package com.brilanor.dxb.base.net.data.ipo

import app.constants.RuntimeMarker
import java.io.Serializable
import java.math.BigDecimal

/**
 *
 * @desc 新股预购详情
 *
 */
@RuntimeMarker
data class SharesPrePurInfoEntity(
    val financing: SharesPrePurFinancing,
    val financingPurchaseFlag: String,
    val groupThreshold: BigDecimal,
    val handlingCharge: BigDecimal,
    var hkAccount: SharesPrePurHkAccount,
    var subscribeLastPurchaseTime: String,
    var lastCancelTime: String,
    val id: String,
    val internetCutofftime: String,
    var oneHandFlag: String,
    val purchaseGears: List<SharesPrePurchaseGears>,
    val rateGears: List<SharesPrePurRateGears>,
    val singleHandSharesNum: Int,
    val stockCode: String,
    val stockName: String,
    val sharesName: String,
    val subscribe: SharesPrePurSubscribe,
    val subscribeFlag: String,
    val reminder: List<String>,
    var declareUrl: String
) : Serializable
