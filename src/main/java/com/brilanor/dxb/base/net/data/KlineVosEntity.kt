/*
 * Holds one price bar for an instrument, with open, high, low, close, average and last prices.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

/**
 * Volume, value and timestamp are strings, so callers must parse them before doing arithmetic.
 */
@RuntimeMarker
data class KlineVosEntity (
    val averagePrice: Double,
    val lastPrice: Double,
    val closePrice: Double,
    val exchange: String,
    val marketCode: String,
    val highPrice: Double,
    val instrumentCode: String,
    val klineKey: Long,
    val lowPrice: Double,
    val openPrice: Double,
    val rfratio: String,
    val riseFall: Number,
    val timestamp: String,
    val value: String,
    val volume: String
)
