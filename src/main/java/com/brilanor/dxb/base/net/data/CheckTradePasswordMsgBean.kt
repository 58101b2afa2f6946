/*
 * Pairs a trade password with hsFundAccount; neither field has a default.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

@RuntimeMarker
data class CheckTradePasswordMsgBean(
    val tradePwd: String,
    val hsFundAccount: String
)
