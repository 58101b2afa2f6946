/*
 * Declares the callbacks for loading one page of share purchase records: success with the page
 * entity, or failure.
 */
package com.brilanor.dxb.ui.view.ipo

import app.mvp.view.BaseView2
import com.brilanor.dxb.base.net.data.ipo.SharesPurchasePageEntity

interface IpoSharesPurchaseListView : BaseView2 {
    fun getDataSuccess(data: SharesPurchasePageEntity)

    fun getDataFailed()
}
