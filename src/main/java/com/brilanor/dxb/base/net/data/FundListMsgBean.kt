/*
 * Request body for a fund list query, whose default values are read from stored session data and
 * network state.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker
import app.util.NetworkInfo
import com.brilanor.dxb.base.utils.MMKVManager

/**
 * macAddress defaults to MMKVManager.getPhoneNo().
 */
@RuntimeMarker
data class FundListMsgBean(
    val accountCode: String = MMKVManager.getFundAccount(),
    val ip: String = NetworkInfo.getIPAddress(),
    val macAddress: String = MMKVManager.getPhoneNo(),
    val positionStr: String = "",
    val version: String = "V2",
    val token: String = MMKVManager.getAccessToken()
)
