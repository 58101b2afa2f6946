/*
 * One price level with volume and order count kept as strings plus three integer display values;
 * only price can be reassigned.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker
import java.io.Serializable

@RuntimeMarker
data class StockBuyingAndSellingStallsEntity(
    val order:Int,
    var price: String,
    val volume: String,
    val numberOfOrders: String,
    val orderBg: Int,
    val bgColor: Int,
    val textColor: Int
) : Serializable
