/*
 * Holds one order row for a list: prices, quantities and status are strings, while orderStatus and
 * year are numbers.
 */
package com.brilanor.dxb.ui.entity

import app.constants.RuntimeMarker

/**
 * tradeType and year have defaults, so callers may leave them out.
 */
@RuntimeMarker
data class CommissionListEntity(
    val name: String,           // 股票名称
    val commissionPrice: String,  // 委托价格
    val commissionNum: String,   // 委托数量
    val status: String,      // 委托状态
    val code: String,     // 合约代码
    val dealPrice: String,  // 成交均价
    val dealNum: String,   // 成交数量
    val date: String,
    val orderStatus: Int,
    val tradeType: String = "",
    val year: Int = 0
)
