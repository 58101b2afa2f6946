/*
 * Wraps tickerVos, a nullable list of QueryTradeTickEntity items, so readers must handle null.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

@RuntimeMarker
data class TickEntity(
    val tickerVos: List<QueryTradeTickEntity>?
)
