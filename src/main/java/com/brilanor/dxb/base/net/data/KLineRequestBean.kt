/*
 * Groups six non-null string fields into one immutable value, all of which must be supplied since
 * none has a default.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

@RuntimeMarker
data class KLineRequestBean(
    val exchange: String, val instrumentCode: String, val klineType: String, val requestId: String, val type: String, val vol: String
)
