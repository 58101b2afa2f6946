/*
 * Logs in with the stored user name and fingerprint token through GatewayApi.login and shows the
 * returned GatewayBean on the GatewayView. Errors split three ways: API error code "991" only
 * raises a toast, other API errors go to showGatewayError with the server's message, and any other
 * failure shows a fixed prompt to use another login method.
 */
package app.presenter

import app.exception.ApiException
import app.ext.executeWithLifecycle
import app.mvp.BasePresenter
import app.net.api.GatewayApi
import app.net.rx.BaseSubscriber
import com.brilanor.dxb.base.net.data.GatewayBean
import com.brilanor.dxb.base.utils.MMKVManager
import app.ui.dialog.MessageUtil

class FingerprintLoginPresenter : BasePresenter<GatewayView>() {

    fun loginWithFingerprint() {
        if (!checkNetwork()) return
        view.showWaitDialog()
        GatewayApi.instance.login(
            MMKVManager.getUserName(),
            MMKVManager.getFingerprintToken(),
            "TOKEN"
        ).executeWithLifecycle(object : BaseSubscriber<GatewayBean>(view) {
            override fun onSuccess(t: GatewayBean) {
                view.showGateway(t)
            }

            override fun onApiError(e: ApiException) {
                if ("991"==e.retCode){
                    MessageUtil.toastHelper.show(0, e.retMessage, false)
                } else {
                    view.showGatewayError(e.retMessage)
                }
            }

            override fun onOtherError(throwable: Throwable) {
                view.showGatewayError("指纹登录失败，请使用其他登录方式")
            }

        },lifeCycleProvider)
    }
}
