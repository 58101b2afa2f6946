/*
 * Request data naming a fund and security, with account, device, network and token values filled
 * in automatically.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker
import app.util.NetworkInfo as NetworkUtils
import com.brilanor.dxb.base.utils.MMKVManager

/**
 * Callers must pass only fundCode, securityCode and securityExchange; the other values are read
 * from storage or network at each construction.
 */
@RuntimeMarker
data class EntrustNumberMsgBean(
    val accountCode: String = MMKVManager.getFundAccount(),
    val ip: String = NetworkUtils.getIPAddress(),
    val fundCode: String,
    val macAddress: String = MMKVManager.getPhoneNo(),
    val positionStr: String = "", //持仓记录字符串
    val securityCode: String,
    val securityExchange: String,
    val token: String = MMKVManager.getAccessToken()
)
