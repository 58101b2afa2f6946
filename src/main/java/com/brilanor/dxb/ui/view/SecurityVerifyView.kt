/*
 * Extends BaseView2 with countdown display callbacks and bind outcomes; both bind outcomes carry a
 * result string.
 */
package com.brilanor.dxb.ui.view

import app.mvp.view.BaseView2

interface SecurityVerifyView : BaseView2{

    fun showCountNum(num: Long)

    //显示Button内容
    fun showButton()

    //显示倒计时
    fun showCountDownContent()

    fun bindSuccess(result: String)

    fun bindFailed(result: String)

}
