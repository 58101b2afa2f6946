package com.brilanor.dxb.base.net.data

import android.os.Build

import app.constants.RuntimeMarker
import app.util.AppUtils
import app.util.NetworkInfo

import com.brilanor.dxb.base.utils.MMKVManager

/**
 * LoginMsgBean without the country code, for logins that need none (a fingerprint token).
 */
@RuntimeMarker
data class LoginMsgBeanWithoutCountryCode (
    val username : String,
    val password : String,
    val login_type : String,
    val  client_id : String = "CLIENT_ID_PLACEHOLDER",
    val  client_secret : String ="CLIENT_SECRET_PLACEHOLDER",
    val  grant_type : String ="password",
    val  appCode : String = "APP_CODE_PLACEHOLDER",
    val  appOs : String = "ANDROID",
    val  appVersion : String = "2.0.1",
    val  deviceInfo : String = Build.BRAND + " " + Build.MODEL.replace("[ ]*", ""),
    val  deviceUuid : String = AppUtils.getDeviceIdMd5(),
    val  devicePixel : String = MMKVManager.getDevicePixel(),
    val  requestIp : String = NetworkInfo.getIpAddress()
)
