/*
 * Holds one snapshot record as plain values: every field is a non-null String, so even
 * numeric-looking and timestamp-looking values stay text, with no parsing or checking done here.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

/**
 * All 23 constructor parameters are required and have no defaults, so every value must be
 * supplied; as a data class, equality, hashing and copy work on all of them.
 */
@RuntimeMarker
data class QuerySnapshotEntity(
    val amplitude: String,
    val closePrice: String,
    val curPrice: String,
    val darkStatus: String,
    val delistTimestamp: String,
    val exchange: String,
    val highPrice: String,
    val instrumentCode: String,
    val listTimestamp: String,
    val lowPrice: String,
    val riseFall: String,
    val rfRatio: String,
    val marketCode: String,
    val numTrades: String,
    val openPrice: String,
    val preClosePrice: String,
    val recvTime: String,
    val suspensionIndicator: String,
    val totalValueTrade: String,
    val totalVolumeTrade: String,
    val turnoverRate: String,
    val updateTimestamp: String,
    val vwap: String,
)
