package com.brilanor.dxb.base.net.data.ipo

import app.constants.RuntimeMarker

import java.io.Serializable
import java.math.BigDecimal

/**
 * 打新详情
 */
@RuntimeMarker
class PurchaseSharesDetailEntity(
    val admissionFee: BigDecimal,
    val depositDate: String,
    val id: String,
    val industry: String,
    val isPurchase: Boolean,// 是否已打新
    val issueNum: String,
    val marketValue: String,
    val max_price: BigDecimal,
    val min_price: BigDecimal,
    val offeringTimeStart: String,
    val oneHandFlag: String,
    val publicApplyEndTime: String,
    val singleHandSharesNum: Int,
    val sharesCode: String,
    val stockCode: String,
    val stockName: String,
    val sharesName: String,
    val tradingDate: String,
    val cornerstoneInvestor: MutableList<CornerstoneInvestorEntity>, // 基石投资
    val sponsorInfos: MutableList<String>,// SPONSORS 赞助商
    val promiseInfo: MutableList<String>,
    val link: String,
) : Serializable
