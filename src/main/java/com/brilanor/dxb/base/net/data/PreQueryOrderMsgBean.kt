/*
 * Carries a pre-order query request: callers pass entrustBs, fundCode and the security fields, and
 * the session and network fields fill in by default.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker
import app.util.NetworkInfo
import com.brilanor.dxb.base.utils.MMKVManager

/**
 * Only securityExchange may be null here.
 */
@RuntimeMarker
data class PreQueryOrderMsgBean(
    val accountCode: String = MMKVManager.getFundAccount(),
    val entrustBs: String,
    val fundCode: String,
    val ip: String = NetworkInfo.getIpAddress(),
    val macAddress: String = MMKVManager.getPhoneNo(),
    val securityExchange: String?,
    val securityCode: String,
    val token: String = MMKVManager.getAccessToken()
)
