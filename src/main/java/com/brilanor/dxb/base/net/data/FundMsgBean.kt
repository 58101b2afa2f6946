/*
 * Request body naming one fund by the required fundCode, with other fields defaulting to stored
 * account and network values.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker
import app.util.NetworkInfo
import com.brilanor.dxb.base.utils.MMKVManager

/**
 * Unlike FundListMsgBean, it sends no version field.
 */
@RuntimeMarker
data class FundMsgBean(
    val accountCode: String = MMKVManager.getFundAccount(),
    val ip: String = NetworkInfo.getIPAddress(),
    val fundCode: String,
    val macAddress: String = MMKVManager.getPhoneNo(),
    val positionStr: String = "",
    val token: String = MMKVManager.getAccessToken()
)
