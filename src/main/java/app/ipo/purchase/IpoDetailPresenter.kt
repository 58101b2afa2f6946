/*
 * Drives the IPO detail screen with three separate requests: the detail record for a share code,
 * the pre-purchase data for that code (always requested with false as the second argument), and an
 * HS login refresh. Each one returns early when checkNetwork fails. Each one forwards data to the
 * view only when code is "200" and data is non-null. The first two show a wait dialog, while the
 * refresh runs without one and ignores every error.
 */
package app.ipo.purchase

import app.exception.ApiException
import app.ext.subscribe
import app.mvp.BasePresenter
import app.net.api.GatewayApi
import app.net.rx.BaseSubscriber
import com.brilanor.dxb.base.net.data.RefreshHsLoginBean
import com.brilanor.dxb.base.net.data.ipo.PurchaseSharesDetailEntity
import com.brilanor.dxb.base.net.data.ipo.SharesPrePurInfoEntity
import com.brilanor.dxb.base.net.protocol.BaseResp
import com.brilanor.dxb.ui.view.ipo.IpoDetailView

/**
 * IPO详情 Presenter
 *
 * 管理 IPO 申购详情页的 API 请求。
 * - loadDetail: 加载 IPO 详情
 * - loadPrePurchaseInfo: 加载预申购页数据
 * - refreshHsLogin: 刷新 HS 登录凭证
 */
class IpoDetailPresenter : BasePresenter<IpoDetailView>() {

    /** 加载 IPO 详情 */
    fun loadDetail(sharesCode: String) {
        if (!checkNetwork()) return
        view.showWaitDialog()
        subscribe(GatewayApi.instance.getPurchaseSharesDetail(sharesCode), object : BaseSubscriber<BaseResp<PurchaseSharesDetailEntity>>(view) {
            override fun onSuccess(t: BaseResp<PurchaseSharesDetailEntity>) {
                view.hideLoading()
                // Loading is hidden before the code check, so a non-200 reply or null data closes
                // the dialog with no success or failure callback.
                if (t.code == "200" && t.data != null) {
                    view.getDataSuccess(t.data!!)
                }
            }
            override fun onApiError(apiException: ApiException) {
                view.hideLoading()
                view.showMessage(apiException.retMessage)
                view.getDataFailed()
            }
            override fun onOtherError(e: Throwable) {
                view.hideLoading()
                view.showMessage(e.message)
                view.getDataFailed()
            }
        }, lifeCycleProvider)
    }

    /** 加载预申购页数据 */
    fun loadPrePurchaseInfo(sharesCode: String) {
        if (!checkNetwork()) return
        view.showWaitDialog()
        // Unlike loadDetail, success here does not call hideLoading. Errors only hide loading and
        // show a message, without any failure callback.
        subscribe(GatewayApi.instance.getSharesPrePurInfo(sharesCode, false), object : BaseSubscriber<BaseResp<SharesPrePurInfoEntity>>(view) {
            override fun onSuccess(t: BaseResp<SharesPrePurInfoEntity>) {
                if (t.code == "200" && t.data != null) {
                    // The requested sharesCode is passed back to the view together with the data.
                    view.getPurDataSuccess(t.data!!, sharesCode)
                }
            }
            override fun onApiError(apiException: ApiException) {
                view.hideLoading()
                view.showMessage(apiException.retMessage)
            }
            override fun onOtherError(e: Throwable) {
                view.hideLoading()
                view.showMessage(e.message)
            }
        }, lifeCycleProvider)
    }

    /** 刷新 HS 登录凭证 */
    fun refreshHsLogin() {
        if (!checkNetwork()) return
        // No wait dialog is shown and both error paths are empty, so a failed refresh leaves the
        // view unchanged.
        subscribe(GatewayApi.instance.refreshHsLogin(), object : BaseSubscriber<BaseResp<RefreshHsLoginBean>>(view) {
            override fun onSuccess(t: BaseResp<RefreshHsLoginBean>) {
                if (t.code == "200" && t.data != null) {
                    view.refreshHsLoginSuccess(t.data!!)
                }
            }
            override fun onApiError(apiException: ApiException) {
                // 静默处理
            }
            override fun onOtherError(e: Throwable) {
                // 静默处理
            }
        }, lifeCycleProvider)
    }
}
