package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker
import app.util.NetworkInfo
import com.brilanor.dxb.base.utils.MMKVManager

/**
 * 查询可交易金额msg
 */
@RuntimeMarker
data class EnableAmountMsgBean(val accountCode: String = MMKVManager.getFundAccount(),
                               val fundCode: String,
                               val ip: String = NetworkInfo.instance.localIpAddress(),
                               val macAddress: String = MMKVManager.getPhoneNo(),
                               val securityCode: String,
                               val token: String = MMKVManager.getAccessToken())
