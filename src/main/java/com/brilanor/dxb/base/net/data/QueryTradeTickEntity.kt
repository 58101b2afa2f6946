package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

/**
 * 查询最新成交
 */
@RuntimeMarker
data class QueryTradeTickEntity(
    val exchange: String,
    val instrumentCode: String,
    val marketCode: String,
    val price: Double,
    val side: String,
    val tradeId: String,
    val tradeTime: String,
    val type: String,
    val value: String,
    val volume: Double
)
