/*
 * Declares the callbacks the IPO detail screen receives: detail data loaded or failed,
 * pre-purchase info for a share code, and a refreshed login result.
 */
package com.brilanor.dxb.ui.view.ipo

import app.mvp.view.BaseView2
import com.brilanor.dxb.base.net.data.RefreshHsLoginBean
import com.brilanor.dxb.base.net.data.ipo.PurchaseSharesDetailEntity
import com.brilanor.dxb.base.net.data.ipo.SharesPrePurInfoEntity

interface IpoDetailView : BaseView2 {
    fun getDataSuccess(data: PurchaseSharesDetailEntity)

    fun getDataFailed()

    fun getPurDataSuccess(data: SharesPrePurInfoEntity, sharesCode: String)

    fun refreshHsLoginSuccess(refreshHsLoginBean: RefreshHsLoginBean)
}
