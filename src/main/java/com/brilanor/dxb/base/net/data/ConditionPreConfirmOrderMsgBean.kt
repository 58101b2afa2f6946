/*
 * Request body that pre-confirms a condition order for fundCode; account,
 * AppUtils.getDeviceIdMd5() value, appInfo and millisecond requestId default at each construction.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker
import app.util.AppUtils
import com.brilanor.dxb.base.utils.MMKVManager

@RuntimeMarker
data class ConditionPreConfirmOrderMsgBean(
    val accountCode: String = MMKVManager.getFundAccount(),
    val deviceUuid: String = AppUtils.getDeviceIdMd5(),
    val fundCode: String,
    val appInfo: String = MMKVManager.appInfo,
    val requestId: String = System.currentTimeMillis().toString()
)
