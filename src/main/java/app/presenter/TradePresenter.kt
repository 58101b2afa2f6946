/*
 * Loads trading data for TradeFragmentView: fund accounts, fund details, a function list,
 * positions, T0 funds and a refresh of the HS login. Each load method returns early when
 * checkNetwork() fails, and every method except refreshHsLogin hides the loading indicator first.
 * Each then passes a GatewayApi observable and a BaseSubscriber to executeWithLifecycle with
 * lifeCycleProvider. Most success handlers need code "200" and non-null data before calling the
 * view's success callback, and otherwise call a failure callback. Accounts and positions are
 * changed in place before delivery: accounts get display names, icons and a T0 flag and are cached
 * as JSON through MMKVManager, and positions get their fund code and a text color.
 */
package app.presenter

import android.content.res.Resources
import app.exception.ApiException
import app.ext.executeWithLifecycle
import app.mvp.BasePresenter
import app.net.api.GatewayApi
import app.net.rx.BaseSubscriber
import com.brilanor.dxb.R
import com.brilanor.dxb.base.common.BaseApplication
import com.brilanor.dxb.base.net.data.FunctionListItemEntity
import com.brilanor.dxb.base.net.data.FundBean
import com.brilanor.dxb.base.net.data.FundListBean
import com.brilanor.dxb.base.net.data.PositionListEntity
import com.brilanor.dxb.base.net.data.RefreshHsLoginBean
import com.brilanor.dxb.base.net.data.T0FundBean
import com.brilanor.dxb.base.net.protocol.BaseResp
import com.brilanor.dxb.base.utils.MMKVManager
import com.brilanor.dxb.ui.view.TradeFragmentView
import com.google.gson.Gson

class TradePresenter : BasePresenter<TradeFragmentView>() {

    // 根据成本价/最新价判断涨跌显示颜色
    private fun colorFor(positionListEntity: PositionListEntity, resources: Resources): Int {
        // A cost price of zero or below always picks _DD4B40; otherwise _46A545 is used only when
        // lastPrice is below costPrice. Example: cost 10 and last 9.5 give -0.5, so _46A545; cost
        // 10 and last 10 give 0, which is not below zero, so _DD4B40; cost 0 gives _DD4B40
        // whatever the last price.
        return if (positionListEntity.costPrice.toDouble().let {
                if (it <= 0.0) false
                else ((positionListEntity.lastPrice.toDouble() - positionListEntity.costPrice.toDouble())) < 0.0}) {
            resources.getColor(R.color._46A545)
        } else {
            resources.getColor(R.color._DD4B40)
        }
    }

    /**
     * With no network this only hides loading; getFundListFailed is not called on that path.
     */
    fun loadFundList() {
        if (!checkNetwork()) {
            view.hideLoading()
            return
        }
        executeWithLifecycle(GatewayApi.instance.getFundListAll(),
            object : BaseSubscriber<BaseResp<out ArrayList<FundListBean>>>(view) {
                override fun onApiError(apiException: ApiException) {
                    view.hideLoading()
                    view.showMessage(apiException.retMessage)
                    view.getFundListFailed()
                }

                override fun onSuccess(t: BaseResp<out ArrayList<FundListBean>>) {
                    view.hideLoading()
                    // A code other than "200" or null data goes to getFundListFailed with no
                    // message; an empty list with code "200" still counts as success and is
                    // cached.
                    if (t.code == "200" && null != t.data) {
                        t.data!!.forEach {

                            val appContext = BaseApplication.context
                            var showNamePrefix: String
                            // assetProp picks the name prefix: "1" and "M" each have their own,
                            // and any other value falls back to the else prefix.
                            when (it.assetProp) {
                                "1" -> {
                                    showNamePrefix = "日内融账户"
                                }
                                "M" -> {
                                    showNamePrefix = "融资账户"
                                }
                                else -> {
                                    showNamePrefix = "现金账户"
                                }
                            }

                            // securityExchange "K" uses the hk string resources and icon_hk, while
                            // "t" or "v" use the a resources and ico_a; in both cases the prefix
                            // is passed in as the format argument.
                            if ("K" == it.securityExchange) {
                                it.showName =
                                    appContext.getString(R.string.trade_account_exchange_type_hk, showNamePrefix)
                                it.showNameShort =
                                    appContext.getString(R.string.trade_account_exchange_type_hk_short, showNamePrefix)
                                it.imageRes = R.drawable.icon_hk
                            } else if ("t" == it.securityExchange ||
                                "v" == it.securityExchange){
                                it.showName =
                                    appContext.getString(R.string.trade_account_exchange_type_a, showNamePrefix)
                                it.showNameShort =
                                    appContext.getString(R.string.trade_account_exchange_type_a_short, showNamePrefix)
                                it.imageRes = R.drawable.ico_a
                            } else {
                                // Any other exchange code still gets icon_hk, and both names are
                                // the bare prefix with no exchange text.
                                it.imageRes = R.drawable.icon_hk
                                it.showName = showNamePrefix
                                it.showNameShort = showNamePrefix
                            }

                            // isT0 is only ever set to true here and never reset to false.
                            if ("1" == it.assetProp) {
                                it.isT0 = true
                            }
                        }

                        // Saved after the loop, so the cached JSON includes the computed showName,
                        // showNameShort, imageRes and isT0 fields.
                        MMKVManager.setAccountListJson(Gson().toJson(t.data!!))

                        // The list handed to the view is the same changed list that was just
                        // cached.
                        view.getFundListSuccess(t.data!!)
                    } else {
                        view.getFundListFailed()
                    }
                }

                // Non-API failures show the throwable's message before the failure callback.
                override fun onOtherError(e: Throwable) {
                    view.hideLoading()
                    view.showMessage(e.message)
                    view.getFundListFailed()
                }

            }, lifeCycleProvider)
    }

    fun loadFund(fundCode: String) {
        if (!checkNetwork()) {
            view.hideLoading()
            return
        }
        executeWithLifecycle(GatewayApi.instance.getFundInfo(fundCode),
            object : BaseSubscriber<BaseResp<out List<FundBean>>>(view) {
                override fun onApiError(apiException: ApiException) {
                    view.hideLoading()
                    view.showMessage(apiException.retMessage)
                    view.getFundFailed()
                }

                override fun onSuccess(t: BaseResp<out List<FundBean>>) {
                    view.hideLoading()
                    // An empty list is a failure here, unlike in loadT0Funds, where code "200"
                    // with an empty list still reaches getT0FundSuccess.
                    if (t.code == "200" && null != t.data && t.data!!.isNotEmpty()) {
                        view.getFundSuccess(t.data!!)
                    } else {
                        view.getFundFailed()
                    }
                }

                override fun onOtherError(e: Throwable) {
                    view.hideLoading()
                    view.showMessage(e.message)
                    view.getFundFailed()
                }

            }, lifeCycleProvider)
    }


    /**
     * Both error callbacks only hide loading, and success ignores the response code, passing any
     * non-null data to the view.
     */
    fun loadFunctionList() {
        if (!checkNetwork()) {
            view.hideLoading()
            return
        }
        executeWithLifecycle(GatewayApi.instance.getFunctionList(),
            object : BaseSubscriber<BaseResp<out List<FunctionListItemEntity>>>(view) {

                override fun onApiError(apiException: ApiException) {
                    view.hideLoading()
                }

                override fun onSuccess(t: BaseResp<out List<FunctionListItemEntity>>) {
                    view.hideLoading()
                    if (null != t.data) {
                        view.getFunctionListSuccess(t.data!!)
                    }
                }


                override fun onOtherError(e: Throwable) {
                    view.hideLoading()
                }

            }, lifeCycleProvider)
    }

    fun loadPositions(fundCode: String, securityExchange: String) {
        if (!checkNetwork()) {
            view.hideLoading()
            return
        }
        executeWithLifecycle(GatewayApi.instance.getPositions(fundCode, securityExchange),
            object : BaseSubscriber<BaseResp<out List<PositionListEntity>>>(view) {
                override fun onApiError(apiException: ApiException) {
                    view.hideLoading()
                    view.showMessage(apiException.retMessage)
                    view.getPositionListFailed()
                }

                override fun onSuccess(t: BaseResp<out List<PositionListEntity>>) {
                    view.hideLoading()
                    if (t.code == "200" && null != t.data) {
                        // Resources are fetched once and shared by every colorFor call in the
                        // loop.
                        val resources = BaseApplication.context.resources
                        t.data!!.forEach {
                            // Replaces whatever fundCode the response carried with the requested
                            // one.
                            it.fundCode = fundCode
                            it.textColor = colorFor(it, resources)
                        }
                        view.getPositionListSuccess(t.data!!)
                    } else {
                        view.getPositionListFailed()
                    }
                }

                override fun onOtherError(e: Throwable) {
                    view.hideLoading()
                    view.showMessage(e.message)
                    view.getPositionListFailed()
                }

            }, lifeCycleProvider)
    }

    /**
     * No loading indicator is touched and both error callbacks are empty; isNoAccountRefresh is
     * only passed through to refreshHsLoginSuccess.
     */
    fun refreshHsLogin(isNoAccountRefresh: Boolean) {
        if (!checkNetwork()) {
            return
        }
        executeWithLifecycle(GatewayApi.instance.refreshHsLogin(),
            object : BaseSubscriber<BaseResp<RefreshHsLoginBean>>(view) {
                override fun onApiError(apiException: ApiException) {
                }

                override fun onSuccess(t: BaseResp<RefreshHsLoginBean>) {
                    if (t.code == "200" && null != t.data) {
                        view.refreshHsLoginSuccess(t.data!!, isNoAccountRefresh)
                    }
                }

                override fun onOtherError(e: Throwable) {
                }

            }, lifeCycleProvider)
    }

    /**
     * T0 fund failures reuse getFundFailed, the same callback as loadFund, so the view sees both
     * through one failure path.
     */
    fun loadT0Funds(fundCode: String) {
        if (!checkNetwork()) {
            view.hideLoading()
            return
        }
        executeWithLifecycle(GatewayApi.instance.getT0Funds(fundCode),
            object : BaseSubscriber<BaseResp<out List<T0FundBean>>>(view) {

                override fun onApiError(apiException: ApiException) {
                    view.hideLoading()
                    view.showMessage(apiException.retMessage)
                    view.getFundFailed()
                }

                override fun onSuccess(t: BaseResp<out List<T0FundBean>>) {
                    view.hideLoading()
                    if (t.code == "200" && null != t.data) {
                        view.getT0FundSuccess(t.data!!)
                    } else {
                        view.getFundFailed()
                    }
                }

                override fun onOtherError(e: Throwable) {
                    view.hideLoading()
                    view.showMessage(e.message)
                    view.getFundFailed()
                }

            }, lifeCycleProvider)
    }
}
