/*
 * One ranked entry with two integer display values; code and showTag stay mutable, everything else
 * is fixed.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker
import java.io.Serializable

@RuntimeMarker
data class StockBuyingAndSellingAgentEntity(
    val order: String,
    var code: String,
    val name: String,
    var showTag:Boolean,
    val bgColor:Int,
    val orderBg:Int,
) : Serializable
