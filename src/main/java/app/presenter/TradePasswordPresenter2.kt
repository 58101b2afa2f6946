/*
 * Submits a new trade password through GatewayApi.initTradePassword and reports the outcome to
 * TradePasswordView. It shows a wait dialog before the request and answers success, API errors and
 * other errors through separate view callbacks.
 */
package app.presenter

import app.exception.ApiException
import app.ext.execute
import app.mvp.BasePresenter
import app.net.api.GatewayApi
import app.net.rx.BaseSubscriber
import com.brilanor.dxb.base.net.data.InitTradePasswordBean
import com.brilanor.dxb.base.net.protocol.BaseResp
import com.brilanor.dxb.ui.view.TradePasswordView

class TradePasswordPresenter2 : BasePresenter<TradePasswordView>() {
    // 设置交易密码
    fun submitPassword(password: String) {
        if (!checkNetwork()) {
            return
        }
        // The wait dialog is shown only after the network check passes, so an offline call shows
        // nothing.
        view.showWaitDialog()
        execute(
            GatewayApi.instance.initTradePassword(password),
            object : BaseSubscriber<BaseResp<InitTradePasswordBean?>>(view) {
                override fun onSuccess(t: BaseResp<InitTradePasswordBean?>) {
                    // The server message and success callback go out only when the code is "200"
                    // and data is present. Any other reply gets no callback here.
                    if (t.code == "200" && t.data != null) {
                        view.showMessage(t.msg)
                        view.setPasswordSuccess(t.data!!)
                    }

                }

                override fun onApiError(apiException: ApiException) {
                    // API errors get the dedicated failure callback, while other errors only show
                    // the exception's message.
                    view.setpwdFaild()
                }

                override fun onOtherError(e: Throwable) {
                    view.showMessage(e.message)
                }
            },
            lifeCycleProvider
        )
    }


}
