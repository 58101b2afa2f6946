/*
 * Declares the callbacks for the main IPO screen, which loads several independent pieces: the
 * wrapped IPO data, pre-purchase info for a share code, a market snapshot, a refreshed login, the
 * fund list and campaign popups.
 */
package com.brilanor.dxb.ui.view.ipo

import app.mvp.view.BaseView2
import com.brilanor.dxb.base.net.data.FundListBean
import com.brilanor.dxb.base.net.data.QuerySnapshotEntity
import com.brilanor.dxb.base.net.data.RefreshHsLoginBean
import com.brilanor.dxb.base.net.data.ipo.BannerBean
import com.brilanor.dxb.base.net.data.ipo.IpoWrapperBean
import com.brilanor.dxb.base.net.data.ipo.SharesPrePurInfoEntity

interface IpoView : BaseView2 {
    fun getDataSuccess(data: IpoWrapperBean)

    fun getDataFailed()
    fun getPurDataSuccess(data: SharesPrePurInfoEntity, sharesCode: String)

    fun querySnapshotSuccess(querySnapshotEntity: QuerySnapshotEntity)

    /**
     * The needShowMessage flag is passed through with the login result, so the view can tell apart
     * refreshes that should show a message from those that should not.
     */
    fun refreshHsLoginSuccess(refreshHsLoginBean: RefreshHsLoginBean, needShowMessage: Boolean)

    fun getFundListSuccess(fundList: ArrayList<FundListBean>)

    fun getFundListFailed()

    fun getCampaignPopupsSuccess(data: ArrayList<BannerBean>)

}
