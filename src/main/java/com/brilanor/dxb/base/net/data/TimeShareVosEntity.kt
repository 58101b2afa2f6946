/*
 * Holds one record of prices, instrument identifiers, volume and a Long klineKey.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

/**
 * Three prices are Double; close, high, low, open and riseFall are Number; timestamp, value and
 * volume are strings.
 */
@RuntimeMarker
data class TimeShareVosEntity(
    val averagePrice: Double,
    val lastPrice: Double,
    val preClosePrice: Double,
    val closePrice: Number,
    val exchange: String,
    val highPrice: Number,
    val instrumentCode: String,
    val klineKey: Long,
    val lowPrice: Number,
    val openPrice: Number,
    val rfratio: String,
    val riseFall: Number,
    val timestamp: String,
    val value: String,
    val volume: String
)
