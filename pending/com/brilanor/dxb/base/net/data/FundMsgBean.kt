package com.brilanor.dxb.base.net.data

import core.app.base.common.annotation.Keep
import app.util.NetworkInfo
import com.brilanor.dxb.base.utils.MMKVManager

/**
 * fundCode has no default and must be passed; the other defaults are read from MMKVManager and
 * NetworkInfo at construction time.
 */
@Keep
data class FundMsgBean(
    val accountCode: String = MMKVManager.fundAccount,
    val ip: String = NetworkInfo.getIPAddress(),
    val fundCode: String,
    val macAddress: String = MMKVManager.phoneNo,
    val positionStr: String = "",
    val token: String = MMKVManager.accessToken
)
