/*
 * Holds one position row, with every amount kept as a string. @JvmField exposes each property as a
 * public Java field, and Serializable lets the object be serialized.
 */
package com.brilanor.dxb.ui.entity

import app.constants.RuntimeMarker
import java.io.Serializable
import kotlin.jvm.JvmField

/**
 * checked is the only mutable property. Because it is a constructor property of a data class,
 * toggling it also changes equals and hashCode.
 */
@RuntimeMarker
data class PositionEntity(
    //股票名称
    @JvmField val name:String,
    //市值
    @JvmField val current:String,
    //持仓
    @JvmField val position:String,
    //保证金
    @JvmField val market:String,
    //股票代码
    @JvmField val code:String,
    //持仓成本
    @JvmField val cost:String,
    //可用
    @JvmField val available:String,
    //浮动盈亏
    @JvmField val profit:String,
    @JvmField var checked:Boolean = false,
): Serializable
