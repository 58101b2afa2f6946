/*
 * Request payload carrying free text with the fund code and the account, IP and token fields.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker
import app.util.NetworkInfo
import com.brilanor.dxb.base.utils.MMKVManager

/**
 * Callers must supply fundCode and fullText; the other fields default at each construction.
 */
@RuntimeMarker
data class FullTextMsgBean(
    val accountCode: String = MMKVManager.getFundAccount(),
    val fundCode: String,
    val ip: String = NetworkInfo.ipAddress(),
    val macAddress: String = MMKVManager.getPhoneNo(),
    val fullText: String,
    val token: String = MMKVManager.getAccessToken()
)
