/*
 * Extends BaseView2 with the result of setting a trade password: an InitTradePasswordBean on
 * success, nothing on failure.
 */
package com.brilanor.dxb.ui.view

import com.brilanor.dxb.base.net.data.InitTradePasswordBean
import app.mvp.view.BaseView2

/**
 *交易密码相关视图
 */
interface TradePasswordView : BaseView2{
    fun setPasswordSuccess(result: InitTradePasswordBean)

    fun setpwdFaild()
}
