/*
 * Pairs a nullable QuerySnapshotEntity with a nullable list of TimeShareVosEntity records.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

@RuntimeMarker
data class TimeShareEntity(
    val snapshotVo:QuerySnapshotEntity?,
    val timeShareVos: List<TimeShareVosEntity>?
)
