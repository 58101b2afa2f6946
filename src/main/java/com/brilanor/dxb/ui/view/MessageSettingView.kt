/*
 * Extends BaseView2 with one callback that reports a successful setting change with a message
 * string.
 */
package com.brilanor.dxb.ui.view

import app.mvp.view.BaseView2

interface MessageSettingView : BaseView2 {
    fun onSetSuccess(msg: String)
}
