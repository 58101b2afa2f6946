/*
 * Carries immutable trdId and loginType strings, with neither allowed to be null.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

@RuntimeMarker
data class ThridLoginMsgBean(
    val trdId: String,
    val loginType: String
)
