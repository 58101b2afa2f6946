/*
 * Sends a token and a new password through resetPasswordStepThree and reports the outcome to
 * ResetPasswordView2.
 */
package app.presenter

import app.exception.ApiException
import app.ext.execute
import app.mvp.BasePresenter
import app.net.api.GatewayApi
import app.net.rx.BaseSubscriber
import com.brilanor.dxb.base.net.data.EmptyBean
import com.brilanor.dxb.base.net.protocol.BaseResp

class ResetPasswordPresenter : BasePresenter<ResetPasswordView2>() {

    fun resetPassword(token: String, newPwd: String) {
        if (!checkNetwork()) return

        view.showWaitDialog()

        GatewayApi.instance.resetPasswordStepThree(token, newPwd).execute(
            object : BaseSubscriber<BaseResp<EmptyBean>>(view) {

                // Any response delivered to onSuccess counts as success, because neither the code
                // nor the data is inspected.
                override fun  onSuccess(t: BaseResp<EmptyBean>) {
                    view.onPasswordResetSuccess()
                }

                // API errors show their retMessage through showResetError, while other throwables
                // go to the generic showMessage.
                override fun onApiError(apiException: ApiException) {
                    view.showResetError(apiException.retMessage)
                }

                override fun onOtherError(e: Throwable) {
                    view.showMessage(e.message)
                }
            }, lifeCycleProvider
        )

    }

}
