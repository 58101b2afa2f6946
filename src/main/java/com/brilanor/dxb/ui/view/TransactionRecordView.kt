/*
 * Extends BaseView2 with one paged-list callback for transaction records; isLoadMore marks a
 * load-more page, and there is no failure callback.
 */
package com.brilanor.dxb.ui.view

import com.brilanor.dxb.base.net.data.TransactionRecordListEntity
import app.mvp.view.BaseView2

interface TransactionRecordView : BaseView2 {
    fun getDataSuccess(dataList: List<TransactionRecordListEntity>, isLoadMore: Boolean)
}
