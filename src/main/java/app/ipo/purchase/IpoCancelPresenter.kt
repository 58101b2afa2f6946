/*
 * Sends a cancel request for one purchase record by id and reports the outcome to the
 * purchase-detail view. Success goes to cancelSuccess with a message from the server. API errors
 * and other errors both hide loading, show a message and call cancelFailed.
 */
package app.ipo.purchase

import app.exception.ApiException
import app.ext.subscribe
import app.mvp.BasePresenter
import app.net.api.GatewayApi
import app.net.rx.BaseSubscriber
import com.brilanor.dxb.base.net.data.EmptyBean
import com.brilanor.dxb.base.net.protocol.BaseResp
import com.brilanor.dxb.ui.view.ipo.IpoSharesPurchaseDetailView

/**
 * IPO申购撤销 Presenter
 *
 * 管理 IPO 申购撤销操作：
 * - cancelPurchase: 撤销申购记录
 */
class IpoCancelPresenter : BasePresenter<IpoSharesPurchaseDetailView>() {

    /** 撤销申购记录 */
    fun cancelPurchase(id: Long) {
        if (!checkNetwork()) return
        view.showWaitDialog()
        subscribe(GatewayApi.instance.cancelPurchase(id), object : BaseSubscriber<BaseResp<EmptyBean>>(view) {
            override fun onSuccess(t: BaseResp<EmptyBean>) {
                // Falls back to the fixed success text when the server message is empty. For
                // example, msg "" gives the default text, while msg "done" is passed on unchanged.
                val msg = t.msg.ifEmpty { "撤销成功" }
                view.cancelSuccess(msg)
            }
            override fun onApiError(apiException: ApiException) {
                view.hideLoading()
                view.showMessage(apiException.retMessage)
                view.cancelFailed()
            }
            override fun onOtherError(e: Throwable) {
                view.hideLoading()
                view.showMessage(e.message)
                view.cancelFailed()
            }
        }, lifeCycleProvider)
    }
}
