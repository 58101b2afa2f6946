/*
 * Backs the pre-purchase selection screen with two requests. The first fetches the combined
 * pre-purchase info for a share code and passes hasDunIt straight through. The second fetches the
 * margin list for a chosen financing ratio, purchase group and share code. Both show a wait dialog
 * once checkNetwork passes, and both report errors to the view through their own failure
 * callbacks.
 */
package app.ipo.purchase

import app.exception.ApiException
import app.ext.subscribe
import app.mvp.BasePresenter
import app.net.api.GatewayApi
import app.net.rx.BaseSubscriber
import com.brilanor.dxb.base.net.data.IPOMarginListBean
import com.brilanor.dxb.base.net.data.ipo.SharesPrePurInfoEntity
import com.brilanor.dxb.base.net.protocol.BaseResp
import com.brilanor.dxb.ui.view.ipo.IpoSharesPurchaseSelectView
import java.util.ArrayList

/**
 * IPO预申购页面 Presenter
 *
 * 管理 IPO 预申购页的 API 请求：
 * - loadPrePurchaseInfo: 请求预申购页综合信息
 * - loadMarginList: 请求保证金列表
 */
class IpoPurchaseSelectPresenter : BasePresenter<IpoSharesPurchaseSelectView>() {

    /** 加载预申购页综合数据 */
    fun loadPrePurchaseInfo(sharesCode: String, hasDunIt: Boolean) {
        if (!checkNetwork()) return
        view.showWaitDialog()
        subscribe(GatewayApi.instance.getSharesPrePurInfo(sharesCode, hasDunIt), object : BaseSubscriber<BaseResp<SharesPrePurInfoEntity>>(view) {
            override fun onSuccess(t: BaseResp<SharesPrePurInfoEntity>) {
                // A non-200 code or null data calls nothing on the view here.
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

    /** 加载保证金列表 */
    fun loadMarginList(financingRatio: String, purchaseGroup: String, sharesCode: String) {
        if (!checkNetwork()) return
        view.showWaitDialog()
        subscribe(GatewayApi.instance.getIpoMargins(financingRatio, purchaseGroup, sharesCode), object : BaseSubscriber<BaseResp<ArrayList<IPOMarginListBean>>>(view) {
            override fun onSuccess(t: BaseResp<ArrayList<IPOMarginListBean>>) {
                // Unlike loadPrePurchaseInfo, any reply that is not 200 with data counts as a
                // failure and calls getMarginListFailed.
                if (t.code == "200" && t.data != null) {
                    view.getMarginListSuccess(t.data!!)
                } else {
                    // The server message is shown only when data is also non-null. For example,
                    // code "500" with null data fails without a message, while code "500" with an
                    // empty list and a message shows the message first.
                    if (t.data != null && t.msg != null) {
                        view.showMessage(t.msg)
                    }
                    view.getMarginListFailed()
                }
            }
            override fun onApiError(apiException: ApiException) {
                view.hideLoading()
                view.showMessage(apiException.retMessage)
                view.getMarginListFailed()
            }
            override fun onOtherError(e: Throwable) {
                view.hideLoading()
                view.showMessage(e.message)
                view.getMarginListFailed()
            }
        }, lifeCycleProvider)
    }
}
