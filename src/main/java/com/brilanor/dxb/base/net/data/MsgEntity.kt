/*
 * Pairs a message key with content parameters that may be of any type.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

@RuntimeMarker
data class MsgEntity(
    val contentParams: List<Any>,
    val msgKey:  String
)
