/*
 * Presenter for a conditional-order trade screen that fetches trading data over HTTP and pushes
 * results to a ConditionOrderTradeView. Each query method first calls checkNetwork and returns
 * early when it fails. Otherwise it runs a GatewayApi call through executeWithLifecycle, and a
 * BaseSubscriber sends success or error to matching view callbacks. The broker name query writes
 * broker-number-to-name pairs into the shared ParamStore singleton instead of calling the view.
 * The three subscribe methods open socket streams through SocketManager that push the same entity
 * types to the same view callbacks as the HTTP queries.
 */
package app.presenter

import android.text.TextUtils
import android.util.Log
import app.exception.ApiException
import app.ext.executeWithLifecycle
import app.mvp.BasePresenter
import app.net.api.GatewayApi
import app.net.rx.BaseSubscriber
import app.quote.socket.ParamStore
import app.quote.socket.ResultCallback
import app.quote.socket.SocketManager
import com.brilanor.dxb.base.net.data.BrokerNameInfoEntity
import com.brilanor.dxb.base.net.data.BrokerNameListEntity
import com.brilanor.dxb.base.net.data.BrokerQueueEntity
import com.brilanor.dxb.base.net.data.CalendarEntity
import com.brilanor.dxb.base.net.data.ConditionOrderCreateEntity
import com.brilanor.dxb.base.net.data.MarketQueryEntity
import com.brilanor.dxb.base.net.data.PositionListEntity
import com.brilanor.dxb.base.net.data.PreConfirmOrderEntity
import com.brilanor.dxb.base.net.data.PreQueryOrderEntity
import com.brilanor.dxb.base.net.data.PropsEntity
import com.brilanor.dxb.base.net.data.QueryOrderBookEntity
import com.brilanor.dxb.base.net.data.QuerySnapshotEntity
import com.brilanor.dxb.base.net.data.SellConfirmEntity
import com.brilanor.dxb.base.net.protocol.BaseResp
import com.brilanor.dxb.base.utils.MMKVManager
import com.brilanor.dxb.ui.view.ConditionOrderTradeView
import io.reactivex.disposables.Disposable

/**
 * Keeps no request state of its own beyond the log tag; every callback reads the view from
 * BasePresenter when it fires.
 */
class ConditionOrderTradePresenter : BasePresenter<ConditionOrderTradeView>() {

    /**
     * Only subscribeSnapshot's error handler uses this log tag.
     */
    private val tag = "ConditionOrderTradePresenter"
    /**
     * Maps each broker number to its broker name in ParamStore. A null list is ignored, and
     * entries whose number string is blank after trimming are skipped. For example, "1234,5678"
     * with name N stores 1234→N and 5678→N. A number that appears in several entries is written
     * once per occurrence, in list order.
     */
    private fun registerBrokerNos(infoList: List<BrokerNameInfoEntity>?) {
        if (infoList == null) return
        infoList.forEach {
            val brokerNos = it.brokerNos.trim()
            // The emptiness test runs on the trimmed string, so a value made only of spaces is
            // skipped.
            if (!TextUtils.isEmpty(brokerNos)) {
                if (it.brokerNos.contains(",")) {
                    // comma-separated list of broker numbers
                    brokerNos.trim().split(",").forEach { brokerNo ->
                        ParamStore.instance[brokerNo] = it.brokerName
                    }
                } else {
                    // The single-number branch keys by the brokerNos field as received, not the
                    // trimmed local.
                    ParamStore.instance[it.brokerNos] = it.brokerName
                }
            }
        }
    }
    //查询条件单交易日
    fun queryCalendar(sellType: String) {
        // This method never shows a loading indicator itself. Every exit path, including the
        // offline one, only hides it.
        if (!checkNetwork()) {
            view.hideLoading()
            return
        }
        executeWithLifecycle(GatewayApi.instance.getConditionCalendar(sellType),
            object : BaseSubscriber<BaseResp<CalendarEntity>>(view) {
                override fun onApiError(apiException: ApiException) {
                    view.hideLoading()
                    view.showMessage(apiException.retMessage)
                }

                override fun onOtherError(e: Throwable) {
                    view.hideLoading()
                    view.showMessage(e.message)
                }

                override fun onSuccess(t: BaseResp<CalendarEntity>) {
                    view.hideLoading()
                    val calendar = t.data
                    // When the response has no data, loading is still hidden but no success or
                    // failure callback reaches the view.
                    calendar?.let {
                        view.getCalendarQuerySuccess(it.date)
                    }
                }

            }, lifeCycleProvider)
    }

    //提交确认条件单交易
    fun submitSellConfirm(confirmEntity: SellConfirmEntity) {
        // Unlike queryCalendar, going offline here returns without any view callback.
        if (!checkNetwork()) {
            return
        }
        view.showWaitDialog()
        executeWithLifecycle(GatewayApi.instance.createConditionOrder(confirmEntity),
            object : BaseSubscriber<BaseResp<ConditionOrderCreateEntity>>(view) {
                override fun onApiError(apiException: ApiException) {
                    // All API-level errors, not just password failures, are sent to tradePWDWrong
                    // with the full exception so the view can inspect it.
                    view.tradePWDWrong(apiException)
                }

                override fun onOtherError(e: Throwable) {
                    view.showMessageLong(e.message)
                }

                override fun onSuccess(t: BaseResp<ConditionOrderCreateEntity>) {
                    view.entrustOrderSuccess(t.msg)
                }
            }, lifeCycleProvider)
    }

    /**
     * Both error handlers are empty, so a failure gives the view no callback after showWaitDialog.
     */
    fun queryTradeConTypes() {
        if (!checkNetwork()) {
            return
        }
        view.showWaitDialog()
        executeWithLifecycle(GatewayApi.instance.getProps(),
            object : BaseSubscriber<BaseResp<List<PropsEntity>>>(view) {
                override fun onApiError(apiException: ApiException) {
                }

                override fun onOtherError(e: Throwable) {
                }

                override fun onSuccess(t: BaseResp<List<PropsEntity>>) {
                    // The view is called only when data is non-null. The response code is not
                    // checked here, unlike the other queries.
                    t.data?.let { view.getTradeConTypeSuccess(t.data!!) }
                }

            }, lifeCycleProvider)
    }

    fun queryMarket() {
        if (!checkNetwork()) {
            return
        }
        view.showWaitDialog()
        executeWithLifecycle(GatewayApi.instance.getMarketQuery(System.currentTimeMillis().toString()),
            object : BaseSubscriber<BaseResp<MarketQueryEntity>>(view) {
                override fun onApiError(apiException: ApiException) {
                    view.marketQueryFaild()
                }

                override fun onOtherError(e: Throwable) {
                    view.marketQueryFaild()
                }

                override fun onSuccess(t: BaseResp<MarketQueryEntity>) {
                    // A response counts as successful only when code is "200" and data is present.
                    // Any other combination is reported as a failure, the same as a thrown error.
                    if (t.code == "200" && t.data != null) {
                        view.marketQuerySuccess(t.data!!)
                    } else view.marketQueryFaild()
                }

            }, lifeCycleProvider)
    }

    /**
     * Fetches positions for one fund and exchange. isRefresh is not sent to the server; it is only
     * passed back to the view so it can tell a refresh from a first load.
     */
    fun queryPositionList(
        fundCode: String,
        securityExchange: String,
        isRefresh: Boolean
    ) {
        if (!checkNetwork()) {
            view.hideLoading()
            return
        }
        executeWithLifecycle(
            GatewayApi.instance.getPositions(
                fundCode,
                securityExchange
            ),
            object : BaseSubscriber<BaseResp<List<PositionListEntity>>>(view) {
                override fun onApiError(apiException: ApiException) {
                    view.hideLoading()
                    view.showMessage(apiException.retMessage)
                    view.getPositionListFailed()
                }

                override fun onOtherError(e: Throwable) {
                    view.hideLoading()
                    view.showMessage(e.message)
                    view.getPositionListFailed()
                }

                override fun onSuccess(t: BaseResp<List<PositionListEntity>>) {
                    view.hideLoading()
                    // Success needs code "200" and non-null data. The items are mutated in place
                    // before the view gets the list.
                    if (t.code == "200" && t.data != null) {
                        // tag each position with the queried fund code
                        t.data!!.forEach {
                            it.fundCode = fundCode
                        }
                        view.getPositionListSuccess(t.data!!, isRefresh)
                    } else
                        view.getPositionListFailed()
                }

            }, lifeCycleProvider
        )
    }

    /**
     * Fetches the pre-confirm information for a fund. Unlike most queries here, it has no failure
     * callback on the view; errors only show a message.
     */
    fun queryPreConfirm(fundCode: String) {
        if (!checkNetwork()) {
            return
        }
        view.showWaitDialog()
        executeWithLifecycle(
            GatewayApi.instance.getConditionPreConfirm(
                fundCode
            ),
            object : BaseSubscriber<BaseResp<PreConfirmOrderEntity>>(view) {
                override fun onApiError(apiException: ApiException) {
                    view.showMessage(apiException.retMessage)
                }

                override fun onOtherError(e: Throwable) {
                    view.showMessage("前置信息查询失败")
                }

                override fun onSuccess(t: BaseResp<PreConfirmOrderEntity>) {
                    // When the code is not "200" or data is null, nothing reaches the view.
                    if (t.code == "200" && t.data != null) {
                        view.preConfirmSuccess(t.data!!)
                    }
                }

            }, lifeCycleProvider
        )
    }

    /**
     * Runs the pre-order check for one security. needConfirm is not sent to the server; it is
     * handed back to preQuerySuccess unchanged.
     */
    fun queryPreQuery(
        fundCode: String,
        buyFlag: Boolean,
        securityExchange: String,
        securityCode: String,
        needConfirm: Boolean
    ) {
        if (!checkNetwork()) {
            return
        }
        view.showWaitDialog()
        // The boolean side is sent as a string code: true becomes "1", false becomes "2".
        val bs = if (buyFlag) {
            "1"
        } else {
            "2"
        }
        executeWithLifecycle(
            GatewayApi.instance.preQueryOrder(
                fundCode,
                bs,
                securityExchange,
                securityCode
            ),
            object : BaseSubscriber<BaseResp<PreQueryOrderEntity>>(view) {
                override fun onApiError(apiException: ApiException) {
                    view.showMessage(apiException.retMessage)
                    view.preQueryFailed()
                }

                override fun onOtherError(e: Throwable) {
                    view.showMessage("前置信息查询失败")
                    view.preQueryFailed()
                }

                override fun onSuccess(t: BaseResp<PreQueryOrderEntity>) {
                    // Success needs both code "200" and data. Any other response, API error or
                    // thrown error ends in preQueryFailed.
                    if (t.code == "200" && t.data != null) {
                        view.preQuerySuccess(t.data!!, needConfirm)
                    } else
                        view.preQueryFailed()
                }

            }, lifeCycleProvider
        )
    }

    /**
     * Loads the broker name list in the background. It shows no dialog and ignores both error
     * kinds, so a failure leaves ParamStore as it was.
     */
    fun queryBrokerNameList() {
        if (!checkNetwork()) {
            return
        }
        // The current time in milliseconds is sent as a string, so each call carries a different
        // value.
        executeWithLifecycle(
            GatewayApi.instance.getBrokerNames(System.currentTimeMillis().toString()),
            object : BaseSubscriber<BaseResp<BrokerNameListEntity>>(view) {
                override fun onApiError(apiException: ApiException) {
                }

                override fun onOtherError(e: Throwable) {
                }

                override fun onSuccess(t: BaseResp<BrokerNameListEntity>) {
                    if (t.code == "200" && t.data != null) {
                        // brokerNameInfoVoList may be null; registerBrokerNos handles that by
                        // doing nothing.
                        registerBrokerNos(t.data!!.brokerNameInfoVoList)
                    }
                }

            }, lifeCycleProvider
        )
    }

    /**
     * One-off HTTP fetch of the broker queue. subscribeBrokerQueue delivers later updates of the
     * same entity.
     */
    fun queryBrokerQueue(exchange: String, instrumentCode: String) {
        if (!checkNetwork()) {
            return
        }
        executeWithLifecycle(
            GatewayApi.instance.getBrokerQueue(
                exchange,
                instrumentCode, System.currentTimeMillis().toString()
            ),
            object : BaseSubscriber<BaseResp<BrokerQueueEntity>>(view) {
                override fun onApiError(apiException: ApiException) {
                    view.queryBrokerQueueFailed()
                    view.showMessage(apiException.retMessage)
                }

                override fun onOtherError(e: Throwable) {
                    view.queryBrokerQueueFailed()
                    view.showMessage("查询港股经纪商队列失败")
                }

                override fun onSuccess(t: BaseResp<BrokerQueueEntity>) {
                    if (t.code == "200" && t.data != null) {
                        // The HTTP path passes true as the second argument, while the socket path
                        // in subscribeBrokerQueue passes false. This lets the view tell the two
                        // sources apart.
                        view.queryBrokerQueueSuccess(t.data!!, true)
                    } else view.queryBrokerQueueFailed()
                }

            }, lifeCycleProvider
        )
    }

    /**
     * One-off HTTP fetch of the order book. The instrument code passed in is echoed back to the
     * view with the data.
     */
    fun queryOrderBook(exchange: String, instrumentCode: String) {
        if (!checkNetwork()) {
            return
        }
        view.showWaitDialog()
        executeWithLifecycle(
            GatewayApi.instance.queryOrderBook(
                exchange,
                instrumentCode, System.currentTimeMillis().toString()
            ),
            object : BaseSubscriber<BaseResp<QueryOrderBookEntity>>(view) {
                override fun onApiError(apiException: ApiException) {
                    view.queryOrderBookFailed()
                    view.showMessage(apiException.retMessage)
                }

                override fun onOtherError(e: Throwable) {
                    view.queryOrderBookFailed()
                }

                override fun onSuccess(t: BaseResp<QueryOrderBookEntity>) {
                    if (t.code == "200" && t.data != null) {
                        // The code given to the view is the caller's instrumentCode as passed in,
                        // not a normalized form.
                        view.queryOrderBookSuccess(t.data!!, instrumentCode)
                    } else view.queryOrderBookFailed()
                }

            }, lifeCycleProvider
        )
    }

    /**
     * entrustProp and darkFlag are not sent to the server. They are only echoed back to the view
     * so it can match the snapshot to the request that asked for it.
     */
    fun querySnapshot(exchange: String, instrumentCode: String, entrustProp: String, darkFlag: String) {
        if (!checkNetwork()) {
            return
        }
        view.showWaitDialog()
        executeWithLifecycle(
            GatewayApi.instance.querySnapshot(
                exchange,
                instrumentCode, System.currentTimeMillis().toString()
            ),
            object : BaseSubscriber<BaseResp<QuerySnapshotEntity>>(view) {
                override fun onSuccess(t: BaseResp<QuerySnapshotEntity>) {
                    if (t.code == "200" && t.data != null) {
                        view.querySnapshotSuccess(t.data!!, entrustProp, darkFlag)
                    } else view.querySnapshotFailed(darkFlag)
                }

                // Every failure path passes darkFlag back so the view can tell which request
                // failed.
                override fun onApiError(apiException: ApiException) {
                    view.querySnapshotFailed(darkFlag)
                }

                override fun onOtherError(e: Throwable) {
                    view.querySnapshotFailed(darkFlag)
                }

            }, lifeCycleProvider
        )
    }

    /**
     * Opens a live broker-queue subscription. The returned Disposable is the caller's handle to
     * it.
     */
    fun subscribeBrokerQueue(exchange: String, code: String): Disposable {
        // Normalizes the code by converting it to an integer and back, so "00700" becomes "700". A
        // non-numeric code throws NumberFormatException before anything is subscribed.
        val codeStr = code.toInt().toString()
        // The topic path and the key are both built from the normalized code. For code "00700" the
        // key is brokerbook-<exchange>-700.
        return SocketManager.subscribe2(
            "/topic/v1/brokerbook/" + MMKVManager.bizType + "/" + exchange + "/" + codeStr,
            "brokerbook-$exchange-$codeStr",
            object : ResultCallback<BrokerQueueEntity> {
                override fun onReceive(data: BrokerQueueEntity) {
                    // Passes false where the HTTP query passes true for the same callback.
                    view.queryBrokerQueueSuccess(data, false)
                }

                override fun onError(error: Throwable) {
                    view.queryBrokerQueueFailed()
                }
            },
            BrokerQueueEntity::class.java
        )
    }
    /**
     * Live order-book subscription using the same code normalization and topic/key scheme as
     * subscribeBrokerQueue, with the orderbook prefix.
     */
    fun subscribeOrderBook(exchange: String, code: String): Disposable {
        val codeStr = code.toInt().toString()
        return SocketManager.subscribe2(
            "/topic/v1/orderbook/" + MMKVManager.bizType + "/" + exchange + "/" + codeStr,
            "orderbook-$exchange-$codeStr",
            object : ResultCallback<QueryOrderBookEntity> {
                override fun onReceive(data: QueryOrderBookEntity) {
                    // Passes the raw code parameter, not the normalized codeStr, so the value the
                    // view gets matches what queryOrderBook would report for the same input.
                    view.queryOrderBookSuccess(data, code)
                }

                override fun onError(error: Throwable) {
                    view.queryOrderBookFailed()
                }
            },
            QueryOrderBookEntity::class.java
        )
    }

    /**
     * Live snapshot subscription. It uses subscribeSnapshotSuccess instead of the HTTP path's
     * querySnapshotSuccess, so no entrustProp or darkFlag travels with the data.
     */
    fun subscribeSnapshot(exchange: String, code: String): Disposable {
        val codeStr = code.toInt().toString()
        return SocketManager.subscribe2(
            "/topic/v1/snapshot/" + MMKVManager.bizType + "/" + exchange + "/" + codeStr,
            "snapshot-$exchange-$codeStr",
            object : ResultCallback<QuerySnapshotEntity> {
                override fun onReceive(data: QuerySnapshotEntity) {
                    view.subscribeSnapshotSuccess(data)
                }

                override fun onError(error: Throwable) {
                    // Socket errors on this stream are only logged; the view gets no failure
                    // callback, unlike the other two subscriptions.
                    Log.e(tag, error.message.toString())
                }
            }, QuerySnapshotEntity::class.java
        )
    }
}
