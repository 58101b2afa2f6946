package com.brilanor.dxb.base.net.data

import app.core.common.annotation.marker.Keep

/**
 * contentParams is typed Any, so callers must check each element's type before use.
 */
@Keep
data class MsgEntity(
    val contentParams: List<Any>,
    val msgKey:  String
)
