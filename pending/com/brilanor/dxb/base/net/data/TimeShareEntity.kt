package com.brilanor.dxb.base.net.data

import shared.core.app.base.annotation.Keep

/**
 * Either part may be null independently, so check each before use.
 */
@Keep
data class TimeShareEntity(
    val snapshotVo:QuerySnapshotEntity?,
    val timeShareVos: List<TimeShareVosEntity>?
)
