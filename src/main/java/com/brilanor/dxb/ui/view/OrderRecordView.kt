/*
 * Extends BaseView2 with one paged-list callback; isLoadMore states whether the data answers a
 * load-more request.
 */
package com.brilanor.dxb.ui.view

import com.brilanor.dxb.base.net.data.OrderRecordListEntity
import app.mvp.view.BaseView2

interface OrderRecordView : BaseView2 {
    fun getDataSuccess(dataList: List<OrderRecordListEntity>, isLoadMore: Boolean)
}
