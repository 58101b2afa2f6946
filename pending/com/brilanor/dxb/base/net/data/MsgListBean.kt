package com.brilanor.dxb.base.net.data

import app.core.common.annotation.marker.Keep

/**
 * Total may exceed rows.size when results arrive in pages.
 */
@Keep
data class MsgListBean(
    val total: Int,
    val rows: List<MsgListEntity>
)
