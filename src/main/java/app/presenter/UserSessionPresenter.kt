/*
 * Runs two session requests against GatewayApi for an SmsView, each after a network check and with
 * a wait dialog shown. logout calls disableToken and, on any successful response, calls
 * showSmsError without reading the body. queryUserInfo calls getDeviceStatus and passes non-empty
 * data to showSmsCode, or else shows msg when present; errors from either call show their message.
 */
package app.presenter

import android.text.TextUtils
import app.exception.ApiException
import app.ext.executeWithLifecycle
import app.mvp.BasePresenter
import app.net.api.GatewayApi
import app.net.rx.BaseSubscriber
import com.brilanor.dxb.base.net.protocol.BaseResp

class  UserSessionPresenter : BasePresenter<SmsView>(){

    fun logout() {
        if (!checkNetwork()) return
        view.showWaitDialog()
        val api: GatewayApi = GatewayApi.instance
        api.disableToken().executeWithLifecycle(object : BaseSubscriber<BaseResp<String?>>(view) {
            override fun onApiError(e: ApiException) {
                view.showMessage(e.retMessage)
            }

            override fun onOtherError(throwable: Throwable) {
                view.showMessage(throwable.message)
            }

            override fun onSuccess(t: BaseResp<String?>) {
                view.showSmsError()
            }
        }, lifeCycleProvider)
    }

    fun queryUserInfo() {
        if (!checkNetwork()) return
        view.showWaitDialog()
        val api: GatewayApi = GatewayApi.instance
        api.getDeviceStatus().executeWithLifecycle(object : BaseSubscriber<BaseResp<String?>>(view) {
            override fun onApiError(e: ApiException) {
                view.showMessage(e.retMessage)
            }

            override fun onOtherError(throwable: Throwable) {
                view.showMessage(throwable.message)
            }

            override fun onSuccess(t: BaseResp<String?>) {
                // TextUtils.isEmpty is also true for null; when data is empty and msg is null the
                // view gets no call.
                if (t.data != null && !TextUtils.isEmpty(t.data)) {
                    view.showSmsCode(t.data!!)
                } else if (t.msg != null) {
                    view.showMessage(t.msg)
                }
            }
        }, lifeCycleProvider)
    }
}
