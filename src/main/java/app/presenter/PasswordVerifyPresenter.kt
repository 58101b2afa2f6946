/*
 * Sends the entered password through GatewayApi.setLocalPassword and reports the outcome to
 * PasswordVerifyView. Any response reaching onSuccess counts as verified without its code being
 * read. An API error passes its message to onVerifyError, while other failures show the
 * throwable's message.
 */
package app.presenter

import app.exception.ApiException
import app.ext.executeWithLifecycle
import app.mvp.BasePresenter
import app.net.api.GatewayApi
import app.net.rx.BaseSubscriber
import com.brilanor.dxb.base.net.data.EmptyBean
import com.brilanor.dxb.base.net.protocol.BaseResp

class PasswordVerifyPresenter : BasePresenter<PasswordVerifyView>() {

    fun verifyPassword(pwd: String) {
        if (!checkNetwork()) return
        view.showWaitDialog()
        GatewayApi.instance.setLocalPassword(pwd)
            .executeWithLifecycle(object :BaseSubscriber<BaseResp<EmptyBean>>(view){
                override fun onSuccess(t: BaseResp<EmptyBean>) {
                    view.onVerifySuccess()
                }

                override fun onApiError(e: ApiException) {
                    view.onVerifyError(e.retMessage)
                }

                override fun onOtherError(throwable: Throwable) {
                    view.showMessage(throwable.message)
                }
            },lifeCycleProvider)
    }
}
