package com.brilanor.dxb.base.net.data

import core.app.base.common.annotation.Keep

/**
 * Both fields are required and non-null; there are no defaults, unlike the fund request beans.
 */
@Keep
data class HandshakeRequestBean(
    val requestId: String,
    val token: String
)
