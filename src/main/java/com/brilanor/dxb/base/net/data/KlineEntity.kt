/*
 * Holds an optional snapshot and an optional list of kline entries, and either may be null.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

@RuntimeMarker
data class KlineEntity (
	val snapshotVo : QuerySnapshotEntity?,
	val klineVos : List<KlineVosEntity>?
)
