/*
 * Holds message rows with a separate total count, and nothing here ties total to the size of rows.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

@RuntimeMarker
data class MsgListBean(
    val total: Int,
    val rows: List<MsgListEntity>
)
