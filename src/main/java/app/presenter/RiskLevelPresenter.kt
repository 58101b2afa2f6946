/*
 * Fetches the risk level for an id through the gateway and passes the result to the view. A
 * response with code "200" hands its data to getDataSuccess. Any other code, an API error or any
 * other error ends in getDataFaild. When checkNetwork fails, nothing is sent and no wait dialog is
 * shown.
 */
package app.presenter

import app.exception.ApiException
import app.ext.executeWithLifecycle
import app.mvp.BasePresenter
import app.net.api.GatewayApi
import app.net.rx.BaseSubscriber
import com.brilanor.dxb.base.net.data.SafeLevelBean
import com.brilanor.dxb.base.net.protocol.BaseResp
import com.brilanor.dxb.ui.view.RiskLevelView

/**
 * @ClassName: RiskLevelPresenter
 * @Description 风险承受能力
 */
class RiskLevelPresenter : BasePresenter<RiskLevelView>() {

    /**
     * 加载风险等级
     */
    fun loadRiskLevel(id: String) {
        if (!checkNetwork()) return

        view.showWaitDialog()
        GatewayApi.instance.getSafeLevel(id)
                .executeWithLifecycle(lifeCycleProvider, object : BaseSubscriber<BaseResp<SafeLevelBean>>(view) {
                    override fun onSuccess(t: BaseResp<SafeLevelBean>) {
                        // res is null for any code other than "200", which routes to getDataFaild
                        // below; on "200" it holds whatever getDataSuccess returns.
                        val res = if (t.code == "200") {
                            view.getDataSuccess(t.data!!)
                        } else {
                            null
                        }
                        when (res) {
                            null -> {
                                view.getDataFaild()
                            }
                        }
                    }

                    override fun onApiError(apiException: ApiException) {
                        view.getDataFaild()
                    }

                    override fun onOtherError(e: Throwable) {
                        view.getDataFaild()
                    }
                })
    }
}
