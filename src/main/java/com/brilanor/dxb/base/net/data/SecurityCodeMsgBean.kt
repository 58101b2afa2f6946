/*
 * Bundles a fund code and security code with the account, IP, phone number and token, which
 * default to stored or device values.
 */
package com.brilanor.dxb.base.net.data

import com.brilanor.dxb.base.utils.MMKVManager

import app.constants.RuntimeMarker
import app.util.NetworkInfo

/**
 * Each default is evaluated again at every construction, so it reflects what storage holds at that
 * moment.
 */
@RuntimeMarker
data class SecurityCodeMsgBean (
    val accountCode: String = MMKVManager.getFundAccount(),
    val fundCode: String,
    val ip: String = NetworkInfo.getIpAddress(),
    // The phone number is sent in the macAddress field
    val macAddress: String = MMKVManager.getPhoneNo(),
    val securityCode: String,
    val token: String = MMKVManager.getAccessToken()
)
