/*
 * Pairs one broker name with its brokerNos, both kept as plain strings.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

@RuntimeMarker
data class BrokerNameInfoEntity(
    val brokerName: String,
    val brokerNos: String,
)
