/*
 * Extends BaseView2 with paged condition-order list results and the order-type list. isLoadMore on
 * both success and failure tells an implementation whether the call was a load-more request.
 */
package com.brilanor.dxb.ui.view

import com.brilanor.dxb.base.net.data.ConditionOrderListEntity
import com.brilanor.dxb.base.net.data.PropsEntity
import app.mvp.view.BaseView2

interface ConditionOrderView: BaseView2 {
    fun getDataSuccess(dataList: List<ConditionOrderListEntity>,isLoadMore: Boolean )
    fun getDataFailed(isLoadMore: Boolean)
    fun getOrderQueryTypeSuccess(tradeTypes: List<PropsEntity>)

}
