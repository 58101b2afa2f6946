/*
 * Immutable value carrying just one message type string and nothing else.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

@RuntimeMarker
data class SubMsgEntity(
    val wsMessageType: String,
)
