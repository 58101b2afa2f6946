/*
 * Sends order, position and quote requests for a sell-order screen and passes their results to a
 * SellOutView. Each request method first calls checkNetwork(), builds an Rx source from
 * GatewayApi.instance, and subscribes with a BaseSubscriber tied to the view and
 * lifeCycleProvider. Most success handlers accept a response only when code is the string "200"
 * and data is non-null, and send other outcomes to a failure callback, a message, or nothing.
 * queryBrokerNameList fills the shared ParamStore map from broker number to broker name. The three
 * subscribe* methods open SocketManager channels and return the Disposable so the caller can stop
 * the pushes.
 */
package app.presenter

import android.text.TextUtils
import android.util.Log
import app.ext.subscribe
import app.exception.ApiException
import app.mvp.BasePresenter
import app.net.api.GatewayApi
import app.net.rx.BaseSubscriber
import app.quote.socket.ParamStore
import app.quote.socket.ResultCallback
import app.quote.socket.SocketManager
import com.brilanor.dxb.R
import com.brilanor.dxb.base.net.data.BrokerNameInfoEntity
import com.brilanor.dxb.base.net.data.BrokerNameListEntity
import com.brilanor.dxb.base.net.data.BrokerQueueEntity
import com.brilanor.dxb.base.net.data.EntrustNumberEntity
import com.brilanor.dxb.base.net.data.FullTextEntity
import com.brilanor.dxb.base.net.data.MarketQueryEntity
import com.brilanor.dxb.base.net.data.PositionListEntity
import com.brilanor.dxb.base.net.data.PreConfirmOrderEntity
import com.brilanor.dxb.base.net.data.PreQueryOrderEntity
import com.brilanor.dxb.base.net.data.QueryOrderBookEntity
import com.brilanor.dxb.base.net.data.QuerySnapshotEntity
import com.brilanor.dxb.base.net.data.SecurityCodeEntity
import com.brilanor.dxb.base.net.data.SellConfirmEntity
import com.brilanor.dxb.base.net.data.ipo.EnableAmountEntity
import com.brilanor.dxb.base.net.protocol.BaseResp
import com.brilanor.dxb.base.utils.MMKVManager
import com.brilanor.dxb.ui.view.SellOutView
import io.reactivex.disposables.Disposable

class SellOutPresenter : BasePresenter<SellOutView>(){

    /**
     * Log tag for the Log.e calls in the entrust-amount query and the snapshot socket error
     * handler.
     */
    private val tag = "SellOutPresenter"

    /**
     * Asks the gateway how many units can be bought at entrustPrice. lastPrice is not sent; it is
     * handed back to the view with the result. Pass showLoading = false to refresh without the
     * wait dialog. Every failure path, including a non-200 code, ends in
     * getEntrustBuyInNumberFailed.
     */
    fun queryEntrustBuyInNumber(
        entrustPrice: String,
        entrustProp: String,
        fundCode: String,
        securityCode: String,
        securityExchange: String,
        lastPrice: String,
        showLoading: Boolean = true
    ){
        // When checkNetwork() returns false, the method returns before any request or view
        // callback here, so neither the success nor the failed callback fires.
        if (!checkNetwork()) {return}
        if (showLoading){
            view.showWaitDialog()
        }
        val observary = GatewayApi.instance.entrustBuyInNumber(
            entrustPrice,
            entrustProp,
            fundCode,
            securityCode,
            securityExchange
        )
        subscribe(
            observary, object : BaseSubscriber<BaseResp<EnableAmountEntity>>(view) {
                override fun onSuccess(resp: BaseResp<EnableAmountEntity>) {
                    val respData: EnableAmountEntity? = resp.data
                    // code is compared as a string. A "200" with null data is treated the same as
                    // an error code.
                    if (resp.code == "200" && respData != null) {
                        view.getEntrustBuyInNumberSuccess(respData, lastPrice)
                    } else {
                        view.getEntrustBuyInNumberFailed()
                    }
                }

                override fun onApiError(apiException: ApiException) {
                    view.getEntrustBuyInNumberFailed()
                    Log.e(tag, apiException.retMessage)
                }

                override fun onOtherError(e: Throwable) {
                    view.getEntrustBuyInNumberFailed()
                    Log.e(tag, e.message.toString())
                }

            }, lifeCycleProvider
        )
    }

    /**
     * Fetches the sell unit for a security. The wait dialog is always shown here, unlike the
     * search and broker queries.
     */
    fun queryEntrustNumber(fundCode: String, securityCode: String, securityExchange: String){
        if (!checkNetwork()) {return}
        view.showWaitDialog()
        val observary = GatewayApi.instance.getEntrustNumber(fundCode, securityCode, securityExchange)
        subscribe(
            observary, object : BaseSubscriber<BaseResp<EntrustNumberEntity>>(view) {
                override fun onSuccess(resp: BaseResp<EntrustNumberEntity>) {
                    val respData: EntrustNumberEntity? = resp.data
                    // Integer.parseInt needs sellUnit to be a plain integer string such as "100";
                    // a value like "100.0" throws NumberFormatException. A non-200 code or null
                    // data produces no view callback at all.
                    if (resp.code == "200" && respData != null) {
                        view.getEntrustNumberSuccess(Integer.parseInt(respData.sellUnit))
                    }
                }

                override fun onApiError(apiException: ApiException) {
                    view.showMessage(apiException.retMessage)
                }

                override fun onOtherError(e: Throwable) {
                    view.showMessage(e.message)
                }

            },lifeCycleProvider
        )
    }

    /**
     * Submits the sell order described by confirmEntity. Only code "200" with data true reaches
     * entrustOrderSuccess, carrying the server's msg; data false gives no callback.
     */
    fun confirmSellOut(confirmEntity: SellConfirmEntity){
        if (!checkNetwork()) {return}
        view.showWaitDialog()
        val observary = GatewayApi.instance.sellOut(confirmEntity)
        subscribe(
            observary,
            object : BaseSubscriber<BaseResp<Boolean>>(view){
                override fun onSuccess(resp: BaseResp<Boolean>) {
                    val respData: Boolean? = resp.data
                    if (resp.code == "200") {
                        if (respData!!) {
                            view.entrustOrderSuccess(resp.msg)
                        }
                    }
                }

                // Every API error goes to tradePWDWrong with the whole exception, so the view must
                // tell a wrong trade password from other API failures.
                override fun onApiError(apiException: ApiException) {
                    view.tradePWDWrong(apiException)
                }

                override fun onOtherError(e: Throwable) {
                    view.showMessage(e.message)
                }

            },lifeCycleProvider
        )
    }

    /**
     * Full-text security search with no wait dialog. Before handing the list to the view, it sets
     * each entry's background drawable in place.
     */
    fun queryFullText(fundCode: String, fullText: String){
        if (!checkNetwork()) {return}
        val observary = GatewayApi.instance.searchFullText(fundCode, fullText)
        subscribe(
            observary,
            object : BaseSubscriber<BaseResp<List<FullTextEntity>>>(view){
                override fun onSuccess(resp: BaseResp<List<FullTextEntity>>) {
                    val respData: List<FullTextEntity>? = resp.data
                    if (resp.code == "200" && respData != null) {
                        for (fullTextEntity in respData){
                            // Exchange "K" gets the bg_stock_type_hk background; any other value,
                            // including null, gets bg_stock_type_v.
                            fullTextEntity.bgDrawable =
                                if(fullTextEntity.securityExchange == "K") R.drawable.bg_stock_type_hk else R.drawable.bg_stock_type_v
                        }
                        view.fullTextQuerySuccess(respData)
                    }
                }

                override fun onApiError(apiException: ApiException) {
                    view.showMessage(apiException.retMessage)
                }

                override fun onOtherError(e: Throwable) {
                    view.showMessage(e.message)
                }

            },lifeCycleProvider
        )
    }

    /**
     * Loads the market status, passing the current time in milliseconds as a string. The no-data
     * case and both error paths all end in marketQueryFaild, so the view always gets one callback
     * once the request is sent.
     */
    fun queryMarketStatus(){
        if (!checkNetwork()) {return}
        view.showWaitDialog()
        val observary = GatewayApi.instance.getMarketQuery(System.currentTimeMillis().toString())
        subscribe(
            observary,
            object : BaseSubscriber<BaseResp<MarketQueryEntity>>(view){
                override fun onSuccess(resp: BaseResp<MarketQueryEntity>) {
                    val respData: MarketQueryEntity? = resp.data
                    if (resp.code == "200" && respData != null) {
                        view.marketQuerySuccess(respData)
                    }else{
                        view.marketQueryFaild()
                    }
                }

                override fun onApiError(apiException: ApiException) {
                    view.marketQueryFaild()
                }

                override fun onOtherError(e: Throwable) {
                    view.marketQueryFaild()
                }

            },lifeCycleProvider
        )
    }

    /**
     * Loads positions for one fund account and exchange. Unlike the other methods, it calls
     * hideLoading on every path, including the no-network return, and shows no wait dialog itself.
     */
    fun queryPositionList(fundCode: String, securityExchange: String){
        if (!checkNetwork()) {
            view.hideLoading()
            return
        }
        val observary = GatewayApi.instance.getPositions(fundCode, securityExchange)
        subscribe(
            observary,
            object : BaseSubscriber<BaseResp<List<PositionListEntity>>>(view){
                override fun onSuccess(resp: BaseResp<List<PositionListEntity>>) {
                    view.hideLoading()
                    val respData: List<PositionListEntity>? = resp.data
                    if (resp.code == "200" && respData != null) {
                        for (positionListEntity in respData){
                            // Copies the requested fundCode onto every returned entry, so each
                            // position carries the account it was loaded for.
                            positionListEntity.fundCode = fundCode
                        }
                        view.getPositionListSuccess(respData)
                    }else{
                        view.getPositionListFailed()
                    }
                }

                override fun onApiError(apiException: ApiException) {
                    view.hideLoading()
                    view.showMessage(apiException.retMessage)
                    // On errors the order is hideLoading, then the message, then
                    // getPositionListFailed.
                    view.getPositionListFailed()
                }

                override fun onOtherError(e: Throwable) {
                    view.hideLoading()
                    view.showMessage(e.message)
                    view.getPositionListFailed()
                }

            },lifeCycleProvider
        )
    }

    /**
     * 委托股票信息前置查询
     */
    fun preConfirmOrder(
        darkFlag: String,
        entrustBs: String,
        fundCode: String,
        securityCode: String,
    ){
        // A non-200 code or null data gives no callback. Non-API errors show a fixed message
        // rather than the exception text.
        if (!checkNetwork()) {return}
        view.showWaitDialog()
        val observary = GatewayApi.instance.previewOrder(darkFlag, entrustBs, fundCode, securityCode)
        subscribe(
            observary,
            object : BaseSubscriber<BaseResp<PreConfirmOrderEntity>>(view){
                override fun onSuccess(resp: BaseResp<PreConfirmOrderEntity>) {
                    val respData: PreConfirmOrderEntity? = resp.data
                    if (resp.code == "200" && respData != null) {
                        view.preConfirmSuccess(respData)
                    }
                }

                override fun onApiError(apiException: ApiException) {
                    view.showMessage(apiException.retMessage)
                }

                override fun onOtherError(e: Throwable) {
                    view.showMessage("委托股票信息前置查询失败")
                }
            },lifeCycleProvider
        )
    }

    /**
     * 委托前置信息查询，isBuy 为 true 时按买入（"1"）查询，否则按卖出（"2"）
     */
    fun preQueryOrder(fundCode: String, isBuy:Boolean, securityExchange:String, securityCode:String){
        if (!checkNetwork()) {return}
        view.showWaitDialog()
        val entrustBs = if (isBuy) "1" else "2"
        val observary = GatewayApi.instance.preQueryOrder(fundCode, entrustBs, securityExchange, securityCode)
        subscribe(
            observary,
            object : BaseSubscriber<BaseResp<PreQueryOrderEntity>>(view){
                override fun onSuccess(resp: BaseResp<PreQueryOrderEntity>) {
                    val respData: PreQueryOrderEntity? = resp.data
                    // isBuy is passed back with the result so the view can tell which side the
                    // data belongs to. Every failure path ends in preQueryFailed.
                    if (resp.code == "200" && respData != null) {
                        view.preQuerySuccess(respData, isBuy)
                    }else{
                        view.preQueryFailed()
                    }
                }

                override fun onApiError(apiException: ApiException) {
                    view.showMessage(apiException.retMessage)
                    view.preQueryFailed()
                }

                override fun onOtherError(e: Throwable) {
                    view.showMessage("前置信息查询失败")
                    view.preQueryFailed()
                }
            },lifeCycleProvider
        )
    }

    /**
     * 查询港股经纪商号和名称列表
     */
    fun queryBrokerNameList(){
        // Has no view callback and ignores both error kinds. Its only effect is writing broker
        // names into ParamStore through saveBrokerNames.
        if (!checkNetwork()){return}
        val observary = GatewayApi.instance.getBrokerNames(System.currentTimeMillis().toString())
        subscribe(
            observary,
            object : BaseSubscriber<BaseResp<BrokerNameListEntity>>(view){
                override fun onSuccess(resp: BaseResp<BrokerNameListEntity>) {
                    val respData: BrokerNameListEntity? = resp.data
                    if (resp.code == "200" && respData != null) {
                        saveBrokerNames(respData.brokerNameInfoVoList)
                    }
                }

                override fun onApiError(apiException: ApiException) {}

                override fun onOtherError(e: Throwable) {}

            },lifeCycleProvider
        )
    }

    /**
     * Maps each broker number to its broker name in ParamStore.instance. A null list does nothing,
     * and entries whose brokerNos is blank after trimming are skipped. brokerNos "a,b" with name N
     * stores a→N and b→N. A number already stored, or repeated later in the list, is overwritten
     * by the later name.
     */
    private fun saveBrokerNames(list: List<BrokerNameInfoEntity>?) {
        list?.forEach {
            if(!TextUtils.isEmpty(it.brokerNos.trim().toString())){
                if(it.brokerNos.contains(",")){
                    it.brokerNos.trim().toString().split(",").forEach { broker->
                        ParamStore.instance[broker] = it.brokerName
                    }
                }else{
                    ParamStore.instance[it.brokerNos] = it.brokerName
                }
            }
        }
    }

    /**
     * 查询港股经纪商队列
     */
    fun queryBrokerQueue(exchange: String, instrumentCode: String){
        // Sends no wait dialog. On success it passes true as the second argument;
        // subscribeBrokerQueue passes false for socket pushes through the same view method.
        if (!checkNetwork()) {return}
        val observer = GatewayApi.instance.getBrokerQueue(exchange, instrumentCode, System.currentTimeMillis().toString())
        subscribe(
            observer,
            object : BaseSubscriber<BaseResp<BrokerQueueEntity>>(view){
                override fun onSuccess(resp: BaseResp<BrokerQueueEntity>) {
                    val respData: BrokerQueueEntity? = resp.data
                    if (resp.code == "200" && respData != null) {
                        view.queryBrokerQueueSuccess(respData, true)
                    } else {
                        view.queryBrokerQueueFailed()
                    }
                }

                // The failed callback runs before the message on both error paths.
                override fun onApiError(apiException: ApiException) {
                    view.queryBrokerQueueFailed()
                    view.showMessage(apiException.retMessage)
                }

                override fun onOtherError(e: Throwable) {
                    view.queryBrokerQueueFailed()
                    view.showMessage("查询港股经纪商队列失败")
                }

            },lifeCycleProvider
        )

    }

    /**
     * 查询委托簿
     */
    fun queryOrderBook(exchange: String, instrumentCode: String){
        // Passes instrumentCode back with the book. subscribeOrderBook feeds the same view method
        // with pushed updates.
        if (!checkNetwork()) {return}
        view.showWaitDialog()
        val observer = GatewayApi.instance.queryOrderBook(exchange, instrumentCode, System.currentTimeMillis().toString())
        subscribe(
            observer,
            object : BaseSubscriber<BaseResp<QueryOrderBookEntity>>(view){
                override fun onSuccess(resp: BaseResp<QueryOrderBookEntity>) {
                    val respData: QueryOrderBookEntity? = resp.data
                    if (resp.code == "200" && respData != null) {
                        view.queryOrderBookSuccess(respData, instrumentCode)
                    } else {
                        view.queryOrderBookFailed()
                    }
                }

                override fun onApiError(apiException: ApiException) {
                    view.queryOrderBookFailed()
                    view.showMessage(apiException.retMessage)
                }

                override fun onOtherError(e: Throwable) {
                    view.queryOrderBookFailed()
                }

            },lifeCycleProvider
        )
    }

    /**
     * 查询快照
     */
    fun querySnapshot(exchange: String, instrumentCode: String, entrustProp: String, darkFlag: String){
        // entrustProp and darkFlag are not sent to the server. They are only echoed back to the
        // view, and darkFlag also reaches querySnapshotFailed on every failure path.
        if (!checkNetwork()) {return}
        view.showWaitDialog()
        val observer = GatewayApi.instance.querySnapshot(exchange, instrumentCode, System.currentTimeMillis().toString())
        subscribe(
            observer,
            object : BaseSubscriber<BaseResp<QuerySnapshotEntity>>(view){
                override fun onSuccess(resp: BaseResp<QuerySnapshotEntity>) {
                    val data = resp.data
                    if (resp.code == "200" && data != null) {
                        view.querySnapshotSuccess(data, entrustProp, darkFlag)
                    } else {
                        view.querySnapshotFailed(darkFlag)
                    }
                }

                override fun onApiError(apiException: ApiException) {
                    view.querySnapshotFailed(darkFlag)
                }

                override fun onOtherError(e: Throwable) {
                    view.querySnapshotFailed(darkFlag)
                }

            },lifeCycleProvider
        )
    }

    /**
     * Resolves a security code with no wait dialog. A non-200 code or null data is silent; errors
     * show the exception or API message.
     */
    fun querySecurityCode(fundCode: String, securityCode: String){
        if (!checkNetwork()) {return}
        val observable = GatewayApi.instance.getSecurityCode(fundCode, securityCode)
        subscribe(
            observable,
            object : BaseSubscriber<BaseResp<SecurityCodeEntity>>(view){
                override fun onSuccess(resp: BaseResp<SecurityCodeEntity>) {
                    val data: SecurityCodeEntity? = resp.data
                    if (resp.code == "200" && data != null) {
                        view.securityCodeQuerySuccess(data)
                    }
                }

                override fun onApiError(apiException: ApiException) {
                    view.showMessage(apiException.retMessage)
                }

                override fun onOtherError(e: Throwable) {
                    view.showMessage(e.message)
                }

            },lifeCycleProvider
        )
    }

    /**
     * The channel is "/topic/v1/snapshot/" followed by bizType, exchange and the code parsed as an
     * Int, so leading zeros drop out: "00123" becomes "123". A non-numeric code throws
     * NumberFormatException before subscribe2 is called. Errors are only logged, so the view is
     * never told a push failed.
     */
    fun subscribeSnapshot(exchange: String, code: String): Disposable {
        val channel = "/topic/v1/snapshot/"+MMKVManager.bizType+"/"+exchange+"/"+ Integer.parseInt(code)
        val imei = "snapshot-$exchange-"+Integer.parseInt(code)
        return SocketManager.subscribe2(channel, imei, object : ResultCallback<QuerySnapshotEntity>{
            override fun onReceive(data: QuerySnapshotEntity) {
                view.subscribeSnapshotSuccess(data)
            }

            override fun onError(error: Throwable) {
                Log.e(tag, error.message.toString())
            }

            },
            QuerySnapshotEntity::class.java
        )
    }

    /**
     * Builds the channel and id like subscribeSnapshot, under "orderbook". Each push reaches
     * queryOrderBookSuccess with the raw code string, not the parsed Int, and a socket error
     * reports queryOrderBookFailed.
     */
    fun subscribeOrderBook(exchange: String, code: String): Disposable {
        val channel = "/topic/v1/orderbook/"+MMKVManager.bizType+"/"+exchange+"/"+ Integer.parseInt(code)
        val imei = "orderbook-$exchange-"+Integer.parseInt(code)
        return SocketManager.subscribe2(channel, imei, object : ResultCallback<QueryOrderBookEntity> {
            override fun onReceive(data: QueryOrderBookEntity) {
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
     * Builds the channel and id like subscribeSnapshot, under "brokerbook". Pushes reach
     * queryBrokerQueueSuccess with false, which separates them from the one-off queryBrokerQueue
     * result, and errors report queryBrokerQueueFailed.
     */
    fun subscribeBrokerQueue(exchange: String, code: String): Disposable {
        val channel = "/topic/v1/brokerbook/"+MMKVManager.bizType+"/"+exchange+"/"+ Integer.parseInt(code)
        val imei = "brokerbook-$exchange-"+Integer.parseInt(code)
        return SocketManager.subscribe2(channel,imei, object : ResultCallback<BrokerQueueEntity> {
            override fun onReceive(data: BrokerQueueEntity) {
                view.queryBrokerQueueSuccess(data, false)
            }

            override fun onError(error: Throwable) {
                view.queryBrokerQueueFailed()
            }

            },
            BrokerQueueEntity::class.java
        )
    }

}
