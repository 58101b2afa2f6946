/*
 * Extends BaseView2 with the next-step result of a reset flow plus the same countdown and
 * button-enable callbacks that LoginView declares.
 */
package com.brilanor.dxb.ui.view

import com.brilanor.dxb.base.net.data.ResetLocalPasswordBeanOne
import app.mvp.view.BaseView2

/**
 * 密码登录/重置账户视图
 */
interface ResetPasswordView : BaseView2 {
    fun onNextSuccess(resetLocalBean: ResetLocalPasswordBeanOne)

    fun onNextFailed(msg: String)

    //显示倒计时
    fun showCountNum(num: Long)

    //登录不可用
    fun disEnableBtn()

    //登录可用
    fun enableBtn()
}
