/*
 * Pairs one MsgEntity with a list of user number strings.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

@RuntimeMarker
data class PushMsgEntity(
    val userNos: List<String>,
    val msg: MsgEntity,
)
