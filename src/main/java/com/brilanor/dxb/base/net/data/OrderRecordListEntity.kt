package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker
import java.io.Serializable

/**
 * Only date, dateToShow and timeToShow are mutable, so display formatting can be filled in after
 * parsing. Serializable lets records travel between screens; all amounts and fees stay as unparsed
 * strings.
 */
@RuntimeMarker
data class OrderRecordListEntity(
    /** 成交单号 */
    val bargainNo:String,
    /** 成交数量*/
    val businessAmount:String,
    /** 成交金额 */
    val businessBalance:String,
    /** 成交日期时间*/
    val businessDateTime:String,
    /** 成交价格 */
    val businessPrice:String,
    /** 结算费*/
    val ccassFee:String,
    /** 佣金 */
    val commissionFee:String,
    /** 币种*/
    val currency:String,
    /** 买卖方向 */
    val entrustBs:String,
    /** 平台费 */
    val platformFee:String,
    val positionStr:String,
    /** 股票代码*/
    val securityCode:String,
    /** 股票代码标题 */
    val securityCodeTitle:String,
    /** 股票名称 */
    val securityName:String,
    /** 印花费*/
    val stampDutyFee:String,
    /** 交易费 */
    val tradingFee:String,
    /** 交易系统费*/
    val tradingSystemFee:String,
    /** 交易征费 */
    val transactionLevyFee:String,
    /** 财汇局交易征费 */
    val frcLevyFee:String,
    /** 日期 */
    var date:String,
    /** 显示用日期 */
    var dateToShow:String,
    /** 显示用时间 */
    var timeToShow:String
):Serializable
