/*
 * Requests app update data from the gateway and handles the response in a BaseSubscriber that
 * executeWithLifeCycle runs with the presenter's lifeCycleProvider. Only the success path has
 * logic; onApiError and onOtherError are empty, so failures produce no view callback.
 */
package app.presenter

import app.exception.ApiException
import app.ext.SuccessResult
import app.ext.VoidResult
import app.ext.executeWithLifeCycle
import app.mvp.BasePresenter
import app.net.api.GatewayApi
import app.net.rx.BaseSubscriber
import app.ui.marker.OrderHandler
import com.brilanor.dxb.base.net.data.AppUpdateBean
import com.brilanor.dxb.base.net.protocol.BaseResp

/**
 * @description 验证更新
 */
class AppUpdatePresenter2 :BasePresenter<OrderHandler>(){

    fun checkAppUpdate() {
        val observable = GatewayApi.instance.getAppUpdate()
        executeWithLifeCycle(observable, object : BaseSubscriber<BaseResp<AppUpdateBean>>(view){
            override fun onSuccess(t: BaseResp<AppUpdateBean>) {
                // The null check on data picks the result: non-null data gives
                // SuccessResult(Unit), and a response without data gives VoidResult.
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
        }, lifeCycleProvider)

    }
}
