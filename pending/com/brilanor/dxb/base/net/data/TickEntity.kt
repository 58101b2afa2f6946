package com.brilanor.dxb.base.net.data

import shared.core.app.base.annotation.Keep

/**
 * tickerVos is nullable, so callers must handle null apart from an empty list.
 */
@Keep
data class TickEntity(
    val tickerVos: List<QueryTradeTickEntity>?
)
