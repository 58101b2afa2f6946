/*
 * Submits a new password together with a token through setTradePasswordStepTwo and reports the
 * outcome to the view. After a network check it shows a wait dialog and subscribes with the
 * presenter's lifecycle provider. API errors, other errors and non-200 replies all go to
 * showMessage, and onPwdResetSuccess is called only on code "200".
 */
package app.presenter

import app.mvp.BasePresenter
import app.mvp.view.BaseView2
import app.exception.ApiException
import app.ext.executeWithLifecycle
import app.net.api.GatewayApi
import app.net.rx.BaseSubscriber
import com.brilanor.dxb.base.net.data.EmptyBean
import com.brilanor.dxb.base.net.protocol.BaseResp

class ResetPwdPresenter : BasePresenter<ResetPwdPresenter.ResetPwdView>() {
    fun resetPassword(token: String, newpwd: String) {
        // With no network nothing is sent and no wait dialog is shown.
        if (!checkNetwork()) return
        view.showWaitDialog()
        GatewayApi.instance.setTradePasswordStepTwo(token, newpwd)
                .executeWithLifecycle(object : BaseSubscriber<BaseResp<EmptyBean>>(view) {
                    override fun onApiError(apiException: ApiException) {
                        view.showMessage(apiException.retMessage)
                    }

                    override fun onOtherError(e: Throwable) {
                        // Falls back to the throwable's description when it has no message.
                        view.showMessage(e.message ?: e.toString())
                    }

                    override fun onSuccess(t: BaseResp<EmptyBean>) {
                        // The reply code is a string, so it is compared with "200" as text.
                        if (t.code == "200") {
                            view.onPwdResetSuccess()
                        } else {
                            view.showMessage(t.msg)
                        }
                    }

                }, lifecycleProvider)
    }

    interface ResetPwdView : BaseView2 {

        fun onPwdResetSuccess()
    }
}
