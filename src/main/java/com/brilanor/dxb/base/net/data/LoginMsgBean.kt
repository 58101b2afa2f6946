/*
 * Builds the request body for a password login. The caller supplies username, countryCode,
 * password and login_type; the rest default to fixed app values or to device details read when
 * each instance is created.
 */
package com.brilanor.dxb.base.net.data

import android.os.Build

import app.constants.RuntimeMarker
import app.util.AppUtils
import app.util.NetworkInfo

import com.brilanor.dxb.base.utils.MMKVManager

/**
 * Default values such as deviceUuid, devicePixel and requestIp call their helpers again on every
 * construction unless the caller passes them, so two beans built at different times may differ.
 */
@RuntimeMarker
data class LoginMsgBean (
    val username : String,
    val countryCode : String,
    val password : String,
    val login_type : String,
    val  client_id : String = "CLIENT_ID_PLACEHOLDER",
    val  client_secret : String ="CLIENT_SECRET_PLACEHOLDER",
    val  grant_type : String ="password",
    val  appCode : String = "APP_CODE_PLACEHOLDER",
    val  appOs : String = "ANDROID",
    val  appVersion : String = "2.0.1",
    // plain text replacement of the literal "[ ]*", not a regular expression
    val  deviceInfo : String = Build.BRAND + " " + Build.MODEL.replace("[ ]*", ""),
    val  deviceUuid : String = AppUtils.getDeviceIdMd5(),

    val  devicePixel : String = MMKVManager.getDevicePixel(),
    val  requestIp : String = NetworkInfo.getIpAddress()
)
