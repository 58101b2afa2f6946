/*
 * Extends BaseView2 with one success callback whose only payload is a flag saying whether a
 * password must be set.
 */
package com.brilanor.dxb.ui.view

import app.mvp.view.BaseView2

/**
 * manager 视图
 */
interface LoginManagerView : BaseView2 {
    fun getDataSuccess(needSetPSW: Boolean)
}
