/*
 * Builds a position request in which only fundCode and securityExchange must be given; the other
 * fields fall back to stored values or the device IP.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker
import app.util.NetworkInfo
import com.brilanor.dxb.base.utils.MMKVManager

/**
 * Kotlin evaluates the defaults at each construction, so every bean keeps the values read when it
 * was made.
 */
@RuntimeMarker
public data class PositionMsgBean(

    val accountCode: String = MMKVManager.getFundAccount(),
    val ip: String = NetworkInfo.getIpAddress(),
    val fundCode: String,
    // defaults to the stored phone number
    val macAddress: String = MMKVManager.getPhoneNo(),
    val positionStr: String = "",
    val securityExchange: String,
    val token: String = MMKVManager.getAccessToken(),
) {
}
