/*
 * Holds a pre-order query result, with every value kept as a string.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker
import java.util.ArrayList

/**
 * Only entrustProps may be null, so check it before iterating.
 */
@RuntimeMarker
data class PreQueryOrderEntity(
    val buyUnit: String,  //总共可买股数
    val darkFlag: String,  //是否可暗盘交易
    val enableAmount: String,  //可用金额
    val entrustProps: ArrayList<PropsEntity>?,
    val lastPrice: String,  //最新价
    val sellUnit: String,  //总共可卖股数
)
