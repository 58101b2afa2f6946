/*
 * Carries a status code, a Long send time, a success flag and a message type.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

@RuntimeMarker
data class SubEventMsgEntity(
    val code: Int,
    val sendTime: Long,
    val success: Boolean,
    val wsMessageType: String,
)
