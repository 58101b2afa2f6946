package com.brilanor.dxb.base.net.data

import shared.core.app.base.annotation.Keep

/**
 * Both values stay Strings; loginType is not checked against any fixed set.
 */
@Keep
data class ThridLoginMsgBean(
    val trdId: String,
    val loginType: String
)
