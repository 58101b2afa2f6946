/*
 * Request data pairing a price, fund and security with an order id, while account, device, network
 * and token values are filled in automatically.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker
import app.util.NetworkInfo as NetworkUtils
import com.brilanor.dxb.base.utils.MMKVManager

/**
 * Default values are read from MMKVManager and NetworkUtils again at each construction, so they
 * match the stored state at that moment.
 */
@RuntimeMarker
data class EntrustBuyinNumberMsgBean(
    val accountCode: String = MMKVManager.getFundAccount(),
    val entrustPrice: String,
    val entrustProp: String,
    val fundCode: String,
    val macAddress: String = MMKVManager.getPhoneNo(),
    val ip: String = NetworkUtils.getIPAddress(),
    val securityCode: String,
    val securityExchange: String,
    val orderId: String,
    val token: String = MMKVManager.getAccessToken()
)
