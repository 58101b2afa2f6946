/*
 * Wraps a single non-null tradePwd string in an immutable data class.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

@RuntimeMarker
data class InitTradePasswordMsgBean(val tradePwd: String)
