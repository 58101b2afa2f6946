/*
 * Requests app update information through GatewayApi.getAppUpdate and executeWithLifecycle, bound
 * to mLifecycleProvider. Unlike the other request methods, it makes no checkNetwork call before
 * sending.
 */
package app.presenter

import app.ext.SuccessResult
import app.ext.VoidResult
import app.ext.executeWithLifecycle
import app.exception.ApiException
import app.mvp.BasePresenter
import app.net.api.GatewayApi
import app.net.rx.BaseSubscriber
import com.brilanor.dxb.base.net.data.AppUpdateBean
import com.brilanor.dxb.base.net.protocol.BaseResp
import app.ui.marker.QuoteHandler

class VersionCheckPresenter :BasePresenter<QuoteHandler>() {


    fun checkUpdate() {
        executeWithLifecycle(
            GatewayApi.instance.getAppUpdate(),
            object : BaseSubscriber<BaseResp<AppUpdateBean>>(mView) {
                override fun onSuccess(t: BaseResp<AppUpdateBean>) {
                    // The branch depends only on whether data is present; the response code is not
                    // checked here.
                    if (t.data != null) {
                        SuccessResult(Unit)
                    } else {
                        VoidResult
                    }
                }

                override fun onApiError(apiException: ApiException) {

                }

                override fun onOtherError(e: Throwable) {

                }
            },
            mLifecycleProvider
        )
    }
}
