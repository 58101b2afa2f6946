package com.brilanor.dxb.base.net.data.ipo

import app.constants.RuntimeMarker
import java.math.BigDecimal

/**
 * 可认购 新股列表
 */
@RuntimeMarker
data class SharesPurchaseBean(

    //发行价
    var issuePrice: BigDecimal?,
    //入场费
    var admissionFee: BigDecimal?,
    //认购上限
    var maxPrice: BigDecimal?,
    //认购下限
    var minPrice: BigDecimal?,
    //发行价区间
    var issuePriceFormat: String,
    //申购结束时间
    var offeringTimeEnd: String,
    //申购开始时间
    var offeringTimeStart: String,
    //申购额度
    var purchaseQuota: Int?,
    //股票代码
    var sharesCode: String,
    //股票代码
    var stockCode: String,
    //股票名称
    var stockName: String,
    //股票名称
    var sharesName: String

) : SharesHomeCommonBean()
