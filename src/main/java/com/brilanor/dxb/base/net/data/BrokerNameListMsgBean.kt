/*
 * Holds a single requestId string, with no other fields.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

@RuntimeMarker
data class BrokerNameListMsgBean(
    val requestId: String
)
