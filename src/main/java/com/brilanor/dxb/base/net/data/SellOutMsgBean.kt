/*
 * Holds an order request for a security, including its entrust fields and password data; account,
 * device hash, IP, phone number, request number and token are filled in when omitted.
 */
package com.brilanor.dxb.base.net.data

import com.brilanor.dxb.base.utils.MMKVManager

import app.constants.RuntimeMarker
import app.util.AppUtils
import app.util.NetworkInfo

/**
 * requestNo defaults to the current epoch milliseconds as a string, so two instances built in the
 * same millisecond get the same value.
 */
@RuntimeMarker
data class SellOutMsgBean(
    val accountCode: String = MMKVManager.getFundAccount(),
    val deviceUuid: String = AppUtils.getDeviceIdMd5(),
    val entrustAmount: String,
    val entrustBs: String,
    val entrustPrice: String,
    val entrustProp: String,
    val fundCode: String,
    val ip: String = NetworkInfo.getIpAddress(),
    // The phone number is sent in the macAddress field
    val macAddress: String = MMKVManager.getPhoneNo(),
    val requestNo: String = System.currentTimeMillis().toString(),
    val securityCode: String,
    val securityExchange: String,
    val securityName: String,
    val darkFlag: String,
    val darkProtocol: String,
    val password: String,
    val passwordType: String,
    val token: String = MMKVManager.getAccessToken()
)
