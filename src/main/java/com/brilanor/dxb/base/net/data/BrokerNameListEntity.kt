/*
 * Wraps a nullable list of broker name records, so readers must handle null.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

@RuntimeMarker
data class BrokerNameListEntity(
    val brokerNameInfoVoList: List<BrokerNameInfoEntity>?
)
