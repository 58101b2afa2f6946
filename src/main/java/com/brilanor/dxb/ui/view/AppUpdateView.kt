/*
 * Extends BaseView2 with two callbacks: progress updates that carry an AppUpdateBean, and a
 * completion signal with no payload.
 */
package com.brilanor.dxb.ui.view

import com.brilanor.dxb.base.net.data.AppUpdateBean
import app.mvp.view.BaseView2

interface AppUpdateView : BaseView2 {

    //下载中
    fun progress(appUpdate: AppUpdateBean)

    //下载完成
    fun downloadCompleted()
}
