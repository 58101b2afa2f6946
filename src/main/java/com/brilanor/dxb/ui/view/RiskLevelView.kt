/*
 * Extends BaseView2 with a SafeLevelBean success callback and a failure callback that has no
 * parameters.
 */
package com.brilanor.dxb.ui.view

import com.brilanor.dxb.base.net.data.SafeLevelBean
import app.mvp.view.BaseView2

interface RiskLevelView : BaseView2 {
    fun getDataSuccess(safeLevelBean: SafeLevelBean)

    fun getDataFaild()
}
