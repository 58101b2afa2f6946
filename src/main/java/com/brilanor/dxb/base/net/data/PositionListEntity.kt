/*
 * Describes one holding in a position list, with costs, prices, amounts, profit and market value
 * all kept as strings. Implementing Serializable lets a whole instance be written with Java
 * serialization.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker
import java.io.Serializable

/**
 * Only enableAmount, fundCode, textColor and checked are var and may change after construction;
 * checked defaults to false.
 */
@RuntimeMarker
public data class PositionListEntity(
    @JvmField val costPrice: String,
    @JvmField val currency: String,
    @JvmField val currentAmount: String,//当前数量
    @JvmField var enableAmount: String,//可售股数
    @JvmField val entrustFrozenAmount: String,
    @JvmField val frozenAmount: String,
    @JvmField val incomeBalance: String,//持仓盈亏
    @JvmField val lastPrice: String,//现价
    @JvmField val marginRatio: String,
    @JvmField val positionStr: String,
    @JvmField val securityCode: String,
    @JvmField val securityCodeTitle: String,
    @JvmField val marketValue: String,//市值
    @JvmField val securityExchange: String,
    @JvmField val securityName: String,
    var fundCode: String,
    var textColor: Int,
    @JvmField var checked: Boolean = false
) : Serializable {
}
