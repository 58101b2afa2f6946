/*
 * Requests one page of the user's purchase records and passes the result to the list view, with
 * page and size handed to the API as strings. Data reaches getDataSuccess only for code "200" with
 * non-null data. Errors hide loading, show the message and call getDataFailed.
 */
package app.ipo.purchase

import app.exception.ApiException
import app.ext.subscribe
import app.mvp.BasePresenter
import app.net.api.GatewayApi
import app.net.rx.BaseSubscriber
import com.brilanor.dxb.base.net.data.ipo.SharesPurchasePageEntity
import com.brilanor.dxb.base.net.protocol.BaseResp
import com.brilanor.dxb.ui.view.ipo.IpoSharesPurchaseListView

/**
 * IPO申购列表 Presenter
 *
 * 管理 IPO 申购记录列表的 API 请求。
 * - loadPurchaseList: 请求用户申购记录分页列表
 */
class IpoPurchaseListPresenter : BasePresenter<IpoSharesPurchaseListView>() {

    /** 加载申购记录列表 */
    fun loadPurchaseList(page: String, size: String) {
        if (!checkNetwork()) return
        // No wait dialog is shown before this request, yet the error paths still call hideLoading.
        // A reply with a non-200 code triggers no callback at all.
        subscribe(GatewayApi.instance.getSharesPurchasePage(page, size), object : BaseSubscriber<BaseResp<SharesPurchasePageEntity>>(view) {
            override fun onSuccess(t: BaseResp<SharesPurchasePageEntity>) {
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
}
