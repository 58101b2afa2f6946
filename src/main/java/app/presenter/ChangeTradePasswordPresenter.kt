/*
 * Sends an old and a new trade password to GatewayApi.updateTradePassword and reports the result
 * to ChangeTradePasswordView. After the network check and wait dialog, every response or error
 * ends in either changeSuccess or changeFailed with a message.
 */
package app.presenter

import app.exception.ApiException
import app.ext.executeWithProvider
import app.mvp.BasePresenter
import app.net.api.GatewayApi
import app.net.rx.BaseSubscriber
import com.brilanor.dxb.base.net.data.EmptyBean
import com.brilanor.dxb.base.net.protocol.BaseResp
import com.brilanor.dxb.ui.view.ChangeTradePasswordView

class ChangeTradePasswordPresenter : BasePresenter<ChangeTradePasswordView>() {

    /**
     * 更改交易密码
     */
    fun changePassword(oldPassword: String, newPassword: String) {
        if (!checkNetwork()) {
            return
        }

        view.showWaitDialog()

        executeWithProvider(
            GatewayApi.instance
                .updateTradePassword(oldPassword, newPassword),
            object : BaseSubscriber<BaseResp<EmptyBean>>(view) {
                // API-level errors pass the server's retMessage to changeFailed.
                override fun onApiError(apiException: ApiException) {
                    view.changeFailed(apiException.retMessage)
                }

                override fun onOtherError(e: Throwable) {
                    // A throwable with a null message is reported through changeFailed using its
                    // string form.
                    view.changeFailed(e.message ?: e.toString())
                }

                override fun onSuccess(t: BaseResp<EmptyBean>) {
                    // A response with any code other than "200" counts as a failure, and t.msg
                    // from the response is shown through changeFailed.
                    if (t.code == "200") {
                        view.changeSuccess()
                    } else {
                        view.changeFailed(t.msg)
                    }
                }

            }, lifeCycleProvider
        )
    }
}
