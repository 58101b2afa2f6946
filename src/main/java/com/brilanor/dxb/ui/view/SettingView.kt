/*
 * Extends BaseView2 with settings-screen callbacks for cache size and clearing, logout outcomes
 * and update-check outcomes.
 */
package com.brilanor.dxb.ui.view

import com.brilanor.dxb.base.net.data.AppUpdateBean
import app.mvp.view.BaseView2

interface SettingView : BaseView2 {
    fun setCalculateCache(cacheSize: Double)
    fun logoutFailed()
    fun logoutSuccess()
    fun cleanCacheSuccess()
    /**
     * Only the update-check failure carries a message; logoutFailed has none.
     */
    fun checkUpdateFailed(msg: String)
    fun checkUpdateSuccess(appUpdateBean: AppUpdateBean)
}
