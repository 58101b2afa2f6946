/*
 * Groups a nullable list of direction queue entries under one direction, exchange, instrument code
 * and market code.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

@RuntimeMarker
data class BrokerQueueEntity(
    val directionQueueList: List<DirectionQueueEntity>?,
    val direction: String,//买卖方向
    val exchange: String,//交易所
    val instrumentCode: String,
    val marketCode: String
)
