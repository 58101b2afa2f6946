/*
 * Bundles an instrument code, a request id and an exchange into one value.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

@RuntimeMarker
data class BrokerQueueMsgBean(
    val instrumentCode: String,//股票码
    val requestId: String,
    val exchange: String//交易所
)
