/*
 * Pairs a request id with a token for a handshake request.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

@RuntimeMarker
data class HandshakeRequestBean(
    val requestId: String,
    val token: String
)
