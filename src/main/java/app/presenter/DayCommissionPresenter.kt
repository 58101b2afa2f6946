/*
 * Drives the day's entrust-order screen: it fetches a fund's entrust orders, fills display fields
 * on each, sorts them and hands the list to DayCommissionView. Each entry gets its fund code, a
 * trade-direction label, a dark-session flag, and status text, state and color from
 * setStatusFields; OrderStatusComparator then puts open orders (state 0) ahead of finished ones
 * (state 1). querySecurityAmount refreshes one order's amount limits, units, price and
 * order-password fields in place and returns that same object. cancelOrder submits a
 * SellConfirmEntity through the gateway's changeOrder call, and each request first checks the
 * network, is bound to lifeCycleProvider and treats code "200" as success.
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
import com.brilanor.dxb.base.net.data.ChangeOrderAmountEntity
import com.brilanor.dxb.base.net.data.EntrustOrderEntity
import com.brilanor.dxb.base.net.data.SellConfirmEntity
import com.brilanor.dxb.base.net.protocol.BaseResp
import com.brilanor.dxb.ui.view.DayCommissionView

class DayCommissionPresenter : BasePresenter<DayCommissionView>() {

    // Maps the entrust status code to its display text, order state (0 = open, 1 = finished) and color
    private fun setStatusFields(t: EntrustOrderEntity, resources: Resources) {
        // The when has no else branch, so an unlisted code leaves all three fields as they were.
        // Only 5, 6, 8, 9, F, J, G and B, C, D, X mark an order finished; for example "7" stays
        // open (0) with the _FF981C color, while "8" becomes finished (1) with _333333.
        when (t.entrustStatus) {
            "0" -> {
                t.entrustStatusDetail = "未报"
                t.orderStatus = 0
                t.textStatusColor = resources.getColor(R.color._FF981C)
            }

            "1" -> {
                t.entrustStatusDetail = "待报"
                t.orderStatus = 0
                t.textStatusColor = resources.getColor(R.color._FF981C)
            }

            "2" -> {
                t.entrustStatusDetail = "已报"
                t.orderStatus = 0
                t.textStatusColor = resources.getColor(R.color._FF981C)
            }

            "3" -> {
                t.entrustStatusDetail = "待撤"
                t.orderStatus = 0
                t.textStatusColor = resources.getColor(R.color._FF981C)
            }

            "4" -> {
                t.entrustStatusDetail = "部成待撤"
                t.orderStatus = 0
                t.textStatusColor = resources.getColor(R.color._FF981C)
            }
            "5" -> {
                t.entrustStatusDetail = "部撤"
                t.orderStatus = 1
                t.textStatusColor = resources.getColor(R.color._333333)
            }
            "6" -> {
                t.entrustStatusDetail = "已撤"
                t.orderStatus = 1
                t.textStatusColor = resources.getColor(R.color._333333)
            }
            "7" -> {
                t.entrustStatusDetail = "部成"
                t.orderStatus = 0
                t.textStatusColor = resources.getColor(R.color._FF981C)
            }
            "8" -> {
                t.entrustStatusDetail = "全成"
                t.orderStatus = 1
                t.textStatusColor = resources.getColor(R.color._333333)
            }
            "9" -> {
                // Code 9 is the only status given the _DD4B40 color.
                t.entrustStatusDetail = "拒绝"
                t.orderStatus = 1
                t.textStatusColor = resources.getColor(R.color._DD4B40)
            }
            "A" -> {
                t.entrustStatusDetail = "已报待改"
                t.orderStatus = 0
                t.textStatusColor = resources.getColor(R.color._FF981C)
            }
            "F" -> {
                t.entrustStatusDetail = "预埋单检查废单"
                t.orderStatus = 1
                t.textStatusColor = resources.getColor(R.color._333333)
            }
            "E" -> {
                t.entrustStatusDetail = "部成待改"
                t.orderStatus = 0
                t.textStatusColor = resources.getColor(R.color._FF981C)
            }
            "W" -> {
                t.entrustStatusDetail = "待确认"
                t.orderStatus = 0
                t.textStatusColor = resources.getColor(R.color._FF981C)
            }
            "J" -> {
                t.entrustStatusDetail = "审核失败"
                t.orderStatus = 1
                t.textStatusColor = resources.getColor(R.color._333333)
            }
            "H" -> {
                t.entrustStatusDetail = "待审核"
                t.orderStatus = 0
                t.textStatusColor = resources.getColor(R.color._FF981C)
            }
            "G" -> {
                t.entrustStatusDetail = "预埋单已撤"
                t.orderStatus = 1
                t.textStatusColor = resources.getColor(R.color._333333)
            }
            "B", "C", "D", "X" -> {
                t.entrustStatusDetail = "无用"
                t.orderStatus = 1
                t.textStatusColor = resources.getColor(R.color._333333)
            }
        }
    }

    /**
     * The confirm entity goes to changeOrder, and on code 200 the server's msg is passed to
     * cancelOrderSuccess.
     */
    fun cancelOrder(confirmEntity: SellConfirmEntity) {
        if (!checkNetwork()) return
        view.showWaitDialog()
        val api = GatewayApi.instance
        api.changeOrder(confirmEntity)
            .executeWithLifecycle(object : BaseSubscriber<BaseResp<String>>(view) {
                override fun onApiError(e: ApiException) {
                    view.showMessage(e.retMessage)
                }

                override fun onOtherError(throwable: Throwable) {
                    view.showMessage(throwable.message)
                }

                override fun onSuccess(t: BaseResp<String>) {
                    // Any other code shows the server's message to the user.
                    if ("200" == t.code) {
                        view.cancelOrderSuccess(t.msg)
                    } else {
                        view.showMessage(t.msg)
                    }
                }
            }, lifeCycleProvider)
    }

    /**
     * No wait dialog is shown here, so each callback hides the view's loading indicator before any
     * message or result.
     */
    fun queryEntrustOrders(fundCode: String) {
        if(!checkNetwork()) return
        val api = GatewayApi.instance
        api.getEntrustOrders(fundCode)
            .executeWithLifecycle(object : BaseSubscriber<BaseResp<MutableList<EntrustOrderEntity>?>>(view) {
                override fun onApiError(e: ApiException) {
                    view.hideLoading()
                    view.showMessage(e.retMessage)
                }

                override fun onOtherError(throwable: Throwable) {
                    view.hideLoading()
                    view.showMessage(throwable.message)
                }

                override fun onSuccess(t: BaseResp<MutableList<EntrustOrderEntity>?>) {
                    view.hideLoading()
                    if ("200" == t.code) {
                        // Taken from the application context because setStatusFields needs
                        // Resources to resolve colors.
                        val resources: Resources = BaseApplication.appContext.resources
                        t.data?.forEach {
                            // Each order keeps the fund code it was queried with, which
                            // querySecurityAmount later sends back to the gateway.
                            it.fundCode = fundCode
                            // Only entrustBs "1" gives the buy label; any other value, null
                            // included, gives the sell label.
                            it.tradeDirection = if ("1" == it.entrustBs) "买入" else "卖出"
                            // Only sessionType "1", "2" or "3" sets isDark.
                            it.isDark = "1" == it.sessionType || "2" == it.sessionType || "3" == it.sessionType
                            setStatusFields(it, resources)
                        }
                        // Sorting runs only for two or more orders, and sortWith is stable, so
                        // orders with equal state keep the server's order; states [1, 0, 1, 0]
                        // become [0, 0, 1, 1].
                        if ((t.data?.size ?: 0) > 1) {
                            t.data?.sortWith(OrderStatusComparator())
                        }
                        // t.data may be null here and is passed on as it is.
                        view.entrustOrderQuerySuccess(t.data)
                    }
                }
            }, lifeCycleProvider)
    }

    /**
     * The fetched values are copied onto itemBean itself, so the caller's entity carries them
     * afterwards; flag is not read here and only goes back through querySecuritySuccess.
     */
    fun querySecurityAmount(itemBean: EntrustOrderEntity, flag: Boolean) {
        if(!checkNetwork()) return
        view.showWaitDialog()
        val api = GatewayApi.instance
        api.changeOrderAmount(itemBean.fundCode,itemBean.id,itemBean.securityCode,itemBean.securityExchange)
            .executeWithLifecycle(object : BaseSubscriber<BaseResp<ChangeOrderAmountEntity>>(view) {
                override fun onApiError(e: ApiException) {
                    view.showMessage(e.retMessage)
                }

                override fun onOtherError(throwable: Throwable) {
                    view.showMessage(throwable.message)
                }

                override fun onSuccess(t: BaseResp<ChangeOrderAmountEntity>) {
                    if ("200" == t.code) {
                        if (t.data != null) {
                            // Each field takes the value as sent, replacing whatever the entity
                            // held before.
                            itemBean.defaultAmount = t.data!!.defaultAmount
                            itemBean.enableAmount = t.data!!.enableAmount
                            itemBean.maxAmount = t.data!!.maxAmount
                            itemBean.minAmount = t.data!!.minAmount
                            itemBean.orderPassword = t.data!!.orderPassword
                            itemBean.orderPasswordToken = t.data!!.orderPasswordToken
                            itemBean.buyUnit = t.data!!.buyUnit
                            itemBean.sellUnit = t.data!!.sellUnit
                            itemBean.lastPrice = t.data!!.lastPrice
                            view.querySecuritySuccess(itemBean, flag)
                        }
                    }
                }
            }, lifeCycleProvider)
    }

}
