/*
 * Extends BaseView2 with the two outcomes of a password change; only the failure carries a message
 * string.
 */
package com.brilanor.dxb.ui.view

import app.mvp.view.BaseView2

interface ChangeTradePasswordView : BaseView2{
    /**
     * 修改密码成功
     */
    fun changeSuccess()

    /**
     * 修改密码失败
     */
    fun changeFailed(msg: String)
}
