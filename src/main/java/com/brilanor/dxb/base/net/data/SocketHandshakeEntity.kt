/*
 * Immutable value holding the endpoint, id and two type strings of a handshake.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

@RuntimeMarker
data class SocketHandshakeEntity(
    val endpoint: String,
    val handshakeId: String,
    val bizType: String,
    val quoteMsgType: String,
)
