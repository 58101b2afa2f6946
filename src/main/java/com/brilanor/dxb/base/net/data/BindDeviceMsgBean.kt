/*
 * Immutable two-string data class; Kotlin derives equals, hashCode and copy from both.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

@RuntimeMarker
data class BindDeviceMsgBean(
    val smscode: String,//手机验证码
    val countryCode:String//国家区号
)
