/*
 * Extends BaseView2 with callbacks for the day's order list, a cancel result and a security-type
 * lookup.
 */
package com.brilanor.dxb.ui.view

import com.brilanor.dxb.base.net.data.EntrustOrderEntity
import app.mvp.view.BaseView2

interface DayCommissionView : BaseView2{
    /**
     * The list is nullable, so implementations must handle null as well as an empty list.
     */
    fun entrustOrderQuerySuccess(dataList: List<EntrustOrderEntity>?)

    fun cancelOrderSuccess(msg: String)
    //查询标的物类型
    fun querySecuritySuccess(itemBean: EntrustOrderEntity, isChangeOrder: Boolean)
}
