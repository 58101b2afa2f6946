/*
 * Holds request fields. Account, IP, phone number and token default to values read when the bean
 * is built, so callers only need to pass fundCode.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker
import app.util.NetworkInfo
import com.brilanor.dxb.base.utils.MMKVManager

/**
 * Defaults are evaluated for each instance, so later changes to stored values never reach a bean
 * that was already built.
 */
@RuntimeMarker
data class EntrustOrderMsgBean(
        val accountCode: String = MMKVManager.getFundAccount(),
        val ip: String = NetworkInfo.ipAddress(),
        val fundCode: String,
        // filled with the stored phone number by default
        val macAddress: String = MMKVManager.getPhoneNo(),
        val limit: String = "1000",
        val positionStr: String = "",
        val token: String = MMKVManager.getAccessToken()
)
