/*
 * Carries the order amount, price, fund and security identifiers sent for a fee calculation.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker
import app.util.NetworkInfo
import com.brilanor.dxb.base.utils.MMKVManager

/**
 * Omitted defaults are read at each construction, so account, IP and token reflect the values
 * stored at that moment.
 */
@RuntimeMarker
data class FeeCalculateMsgBean(
    val accountCode: String = MMKVManager.getFundAccount(),
    val entrustAmount: String,
    val entrustBs: String = "2",
    val entrustNo: String = "",
    val entrustPrice: String,
    val fundCode: String,
    val ip: String = NetworkInfo.ipAddress(),
    val macAddress: String = MMKVManager.getPhoneNo(),
    val securityCode: String,
    val securityExchange: String,
    val token: String = MMKVManager.getAccessToken()
)
