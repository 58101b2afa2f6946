/*
 * Holds one transaction record, each field a non-null String, and implements Serializable so whole
 * records can pass through Java serialization.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker
import java.io.Serializable

/**
 * Only date, dateToShow, timeToShow and entrustBizType are var, so those four can be reassigned
 * after construction.
 */
@RuntimeMarker
data class TransactionRecordListEntity(
    // 业务金额
    val businessAmount: String,
    val businessBalance: String,
    // 交易时间
    val businessDateTime: String,
    val positionStr: String,
    val businessDateLongTime: String,
    // 业务价格
    val businessPrice: String,
    // 币种
    val currency: String,
    val entrustAmount: String,
    val entrustProp: String,
    val realStatus: String,
    val realType: String,
    val securityCode: String,
    val securityCodeTitle: String,
    val securityName: String,
    val entrustBs: String,

    var date:String,
    //用于展示日期
    var dateToShow:String,
    //用于展示时间
    var timeToShow:String,
    var entrustBizType:String
) : Serializable
