/*
 * Carries a pre-confirm order request: callers pass the order fields, and the session and device
 * fields fill in by default.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker
import app.util.AppUtils
import app.util.NetworkInfo
import com.brilanor.dxb.base.utils.MMKVManager

/**
 * Defaults run at each construction, so omitted fields read the stored values current then.
 */
@RuntimeMarker
data class PreConfirmOrderMsgBean(
    val accountCode: String = MMKVManager.getFundAccount(),
    val deviceUuid: String = AppUtils.getDeviceIdMd5(),
    val darkFlag: String,
    val entrustBs: String,
    val fundCode: String,
    val ip: String = NetworkInfo.getIpAddress(),
    val macAddress: String = MMKVManager.getPhoneNo(),
    val securityCode: String,
    val token: String = MMKVManager.getAccessToken()
)
