/*
 * Submits an old and new password through GatewayApi.updatePassword and reports the result to
 * PasswordChangeView. Every failure path ends in changeFailed with a message string, whether it is
 * a non-"200" code, an ApiException or another throwable. Only code "200" calls changeSuccess.
 */
package app.presenter

import app.exception.ApiException
import app.ext.execute
import app.mvp.BasePresenter
import app.net.api.GatewayApi
import app.net.rx.BaseSubscriber
import com.brilanor.dxb.base.net.data.EmptyBean
import com.brilanor.dxb.base.net.protocol.BaseResp

class ChangePasswordPresenter : BasePresenter<PasswordChangeView>() {

    fun changePassword(oldPassword: String, newPassword: String) {
        // With no network the method returns before the wait dialog is shown, so the view gets no
        // callback at all.
        if (!checkNetwork()) {
            return
        }
        view.showWaitDialog()

        GatewayApi.instance.updatePassword(oldPassword, newPassword).execute(object :
            BaseSubscriber<BaseResp<EmptyBean>>(view) {
            override fun onSuccess(baseResp: BaseResp<EmptyBean>) {
                if (baseResp.code == "200"){
                    view.changeSuccess()
                }else{
                    view.changeFailed(baseResp.msg)
                }
            }

            override fun onApiError(apiException: ApiException) {
                view.changeFailed(apiException.retMessage)
            }

            override fun onOtherError(e: Throwable) {
                // A throwable with a null message is reported by its string form here.
                view.changeFailed(e.message ?: e.toString())
            }
        }, lifeCycleProvider)
    }
}
