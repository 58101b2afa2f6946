package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker
import app.util.NetworkInfo
import com.brilanor.dxb.base.utils.MMKVManager

/**
 * Defaults for account, ip, macAddress and token are read when each instance is built, so a bean
 * made before login carries whatever those calls return then.
 */
@RuntimeMarker
data class TransactionRecordMsgBean(

    val accountCode:String=MMKVManager.getFundAccount(),
    val startTime:String,
    val endTime:String,
    val fundCode: String,
    val limit:String,
    val positionStr: String,
    val ip:String=NetworkInfo.ipAddress(),
    // The phone number is sent in the macAddress field by default
    val macAddress:String=MMKVManager.getPhoneNo(),
    val token:String=MMKVManager.getAccessToken(),

    )
