/*
 * Extends BaseView2 with login outcomes, SMS-code countdown and button-state control, region-list
 * delivery and device-binding SMS results.
 */
package com.brilanor.dxb.ui.view

import com.brilanor.dxb.base.net.data.CountryCodeBean
import com.brilanor.dxb.base.net.data.GatewayBean
import app.mvp.view.BaseView2

interface LoginView : BaseView2 {

    fun onLoginSuccess(result: GatewayBean)

    fun onLoginFailed(msg: String)

    //显示倒计时
    fun showCountNum(num: Long)

    //登录不可用
    fun disEnableBtn()

    //登录可用
    fun enableBtn()

    //发送短信成功
    fun sendSmsSuccess(msg: String)

    //获取地区列表
    fun getCountryInfoSuccess(result: CountryCodeBean)

    /**
     * The device-binding SMS callbacks carry no payload, unlike sendSmsSuccess, which gets a
     * message.
     */
    fun bindDeviceSendSmsSuccess()

    fun bindDeviceSendSmsFailed()
}
