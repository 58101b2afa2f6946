/*
 * Sets the trade password through GatewayApi.initTradePassword, showing a wait dialog once the
 * network check passes. The result only ever reaches the user as a message: the server's msg on
 * success, retMessage on API errors, or the exception message otherwise.
 */
package app.presenter

import app.ext.executeWithLifecycle
import app.exception.ApiException
import app.mvp.BasePresenter
import app.net.api.GatewayApi
import app.net.rx.BaseSubscriber
import com.brilanor.dxb.base.net.data.InitTradePasswordBean
import com.brilanor.dxb.base.net.protocol.BaseResp
import com.brilanor.dxb.ui.view.MessageSettingView

class MessageSettingPresenter : BasePresenter<MessageSettingView>() {



    fun setTradePassword(password: String): Unit {

        if (!checkNetwork()) return
        mView.showWaitDialog()
        executeWithLifecycle(
            GatewayApi.instance.initTradePassword(password),
            object : BaseSubscriber<BaseResp<InitTradePasswordBean>>(mView) {
                override fun onSuccess(t: BaseResp<InitTradePasswordBean>) {
                    // The success message shows only when data is non-null and the code equals
                    // "200"; otherwise nothing is shown.
                    t.data?.let {
                        if (t.code == "200") {
                            mView.showMessage(t.msg)
                        }
                    }
                }

                override fun onApiError(apiException: ApiException) {
                    mView.showMessage(apiException.retMessage)
                }

                override fun onOtherError(e: Throwable) {
                    mView.showMessage(e.message)
                }
            },
            mLifecycleProvider
        )
    }

}
