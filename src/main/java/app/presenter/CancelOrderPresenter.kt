/*
 * Sends two order-changing requests through GatewayApi and maps their outcome onto
 * CancelOrderView. Each method returns early when checkNetwork() fails, shows a wait dialog, then
 * runs the call via execute bound to lifeCycleProvider. Success depends on the response fields
 * checked in onSuccess. API errors go to tradePWDWrong, and other errors are handled differently
 * in each method.
 */
package app.presenter

import app.exception.ApiException
import app.ext.execute
import app.mvp.BasePresenter
import app.net.api.GatewayApi
import app.net.rx.BaseSubscriber
import com.brilanor.dxb.base.net.data.SellConfirmEntity
import com.brilanor.dxb.base.net.protocol.BaseResp
import com.brilanor.dxb.ui.view.CancelOrderView

class CancelOrderPresenter : BasePresenter<CancelOrderView>() {

    fun cancelOrder(id: String) {
        if (!checkNetwork()) {
            return
        }
        view.showWaitDialog()

        GatewayApi.instance.revokeConditionOrder(id).execute(object :
            BaseSubscriber<BaseResp<Any>>(view) {


            override fun onSuccess(baseResp: BaseResp<Any>) {
                // Both code "200" and success "true" are needed. Any other combination is reported
                // through cancelOrderFailed, not as an error message.
                if (baseResp.code == "200" && baseResp.success == "true") {
                    view.cancelOrderSuccess("撤销成功！")
                }else{
                    view.cancelOrderFailed()
                }
            }

             // Every ApiException, whatever its cause, is routed to tradePWDWrong.
             override fun onApiError(apiException: ApiException) {
                view.tradePWDWrong(apiException)
            }

            override fun onOtherError(e: Throwable) {
                view.cancelOrderFailed()
            }
        }, lifeCycleProvider)
    }

    fun cancelOrderByEntity(confirmEntity: SellConfirmEntity) {
        if (!checkNetwork()) {
            return
        }
        view.showWaitDialog()

        GatewayApi.instance.changeOrder(confirmEntity).execute(object :
            BaseSubscriber<BaseResp<String>>(view) {


            override fun onSuccess(baseResp:BaseResp<String>) {
                // Non-"200" responses report failure, as in cancelOrder.
                if (baseResp.code == "200") {
                    view.cancelOrderSuccess(baseResp.msg)
                }else{
                    view.cancelOrderFailed()
                }
            }

            override fun onApiError(apiException: ApiException) {
                view.tradePWDWrong(apiException)
            }

            // Unlike cancelOrder, a non-API error here shows its message instead of calling
            // cancelOrderFailed.
            override fun onOtherError(e: Throwable) {
               view.showMessage(e.message)
            }
        }, lifeCycleProvider)
    }
}
