/*
 * Carries the fields of a change-order-amount request: callers pass the fund, order and security
 * values, while account, device id, IP, MAC field and token default to values read at
 * construction.
 */
package com.brilanor.dxb.base.net.data

import app.util.NetworkInfo
import app.constants.RuntimeMarker
import app.util.AppUtils
import com.brilanor.dxb.base.utils.MMKVManager

/**
 * Default values are evaluated on each construction that omits them; copy() reuses the stored
 * values instead of reading them again.
 */
@RuntimeMarker
data class ChangeOrderAmountMsgBean(
    val accountCode: String = MMKVManager.getFundAccount(),
    val deviceUuid: String = AppUtils.getDeviceIdMd5(),
    val fundCode: String,
    val ip: String = NetworkInfo.getIpAddress(),
    // 默认取本地保存的手机号
    val macAddress: String = MMKVManager.getPhoneNo(),
    val orderId: String,
    val securityCode: String,
    val securityExchange: String,
    val token: String = MMKVManager.getAccessToken()
)
