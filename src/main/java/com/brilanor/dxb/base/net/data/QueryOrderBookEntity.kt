/*
 * Exchange, instrument and market codes plus a queue list that may be null.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

@RuntimeMarker
data class QueryOrderBookEntity(
    val exchange: String,
    val instrumentCode: String,
    val marketCode: String,
    val queueList: List<QueueListEntity>?,
)
