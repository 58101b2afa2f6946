/*
 * Drives an order-amendment screen by calling GatewayApi and passing the results to a
 * ChangeOrderView. Each request method except subscribeSnapshot first checks the network and shows
 * a wait dialog (optional only in queryBuyInNumber). It then runs the call through
 * executeWithProvider, bound to lifeCycleProvider. Success means a response code equal to the
 * string "200", and most methods also need non-null data; other outcomes reach a failure callback,
 * a message, or only the log, depending on the method. subscribeSnapshot adds a socket push
 * channel alongside the one-shot querySnapshot and returns a Disposable the caller keeps.
 */
package app.presenter

import android.util.Log
import app.exception.ApiException
import app.ext.executeWithProvider
import app.mvp.BasePresenter
import app.net.api.GatewayApi
import app.net.rx.BaseSubscriber
import app.quote.socket.ResultCallback
import app.quote.socket.SocketManager
import com.brilanor.dxb.base.net.data.EntrustNumberEntity
import com.brilanor.dxb.base.net.data.QueryOrderBookEntity
import com.brilanor.dxb.base.net.data.QuerySnapshotEntity
import com.brilanor.dxb.base.net.data.SellConfirmEntity
import com.brilanor.dxb.base.net.data.ipo.EnableAmountEntity
import com.brilanor.dxb.base.net.protocol.BaseResp
import com.brilanor.dxb.base.utils.MMKVManager
import com.brilanor.dxb.ui.view.ChangeOrderView
import io.reactivex.disposables.Disposable

class ChangeOrderPresenter : BasePresenter<ChangeOrderView>() {
    /**
     * Used as the log tag in queryBuyInNumber's error paths and in the socket error path of
     * subscribeSnapshot.
     */
    private val TAG = "ChangeOrderPresenter"


    /**
     * 查询可买数量
     */
    fun queryBuyInNumber(
        entrustPrice: String, entrustProp: String,
        fundCode: String, securityCode: String, securityExchange: String, orderId: String,showLoading:Boolean=true
    ) {
        // When checkNetwork fails, the method returns before any dialog or request, and no view
        // callback fires.
        if (!checkNetwork()) {
            return
        }

        // Passing showLoading=false skips the wait dialog, but the request is still sent; the
        // default is true.
        if (showLoading){
            view.showWaitDialog()
        }

        executeWithProvider(
            GatewayApi.instance.entrustBuyInNumber(entrustPrice, entrustProp, fundCode, securityCode, securityExchange, orderId),
            object : BaseSubscriber<BaseResp<EnableAmountEntity>>(view) {
                // Errors in this request are only logged, so the view receives no failure callback
                // for a failed buy-amount query.
                override fun onApiError(apiException: ApiException) {
                    Log.e(TAG, apiException.retMessage)
                }

                override fun onOtherError(e: Throwable) {
                    Log.e(TAG, e.message.toString())
                }

                override fun onSuccess(t: BaseResp<EnableAmountEntity>) {
                    // A response with a code other than "200", or with null data, produces no
                    // callback at all.
                    if (t.code == "200" && t.data != null) {
                        val entrustNumberEntity = t.data as EnableAmountEntity
                        view.getEntrustBuyInNumberSuccess(entrustNumberEntity)
                    }
                }
            }, lifeCycleProvider
        )
    }


    /**
     * 查询卖出交易单位
     */
    fun querySellNumber(fundCode: String, securityCode: String, securityExchange: String) {
        if (!checkNetwork()) {
            return
        }

        // Unlike queryBuyInNumber, this method always shows the wait dialog.
        view.showWaitDialog()

        executeWithProvider(
            GatewayApi.instance.getEntrustNumber(fundCode, securityCode, securityExchange),
            object : BaseSubscriber<BaseResp<EntrustNumberEntity>>(view) {
                // API errors and other errors both surface only as a message; there is no
                // dedicated failure callback here.
                override fun onApiError(apiException: ApiException) {
                    view.showMessage(apiException.retMessage)
                }

                override fun onOtherError(e: Throwable) {
                    view.showMessage(e.message)
                }

                override fun onSuccess(t: BaseResp<EntrustNumberEntity>) {
                    if (t.code == "200" && t.data != null) {
                        val entrustNumberEntity = t.data as EntrustNumberEntity
                        // sellUnit is converted with toInt() before it is handed over, so the view
                        // receives the trading unit as an Int.
                        view.getEntrustNumberSuccess(entrustNumberEntity.sellUnit.toInt())
                    }
                }

            }, lifeCycleProvider
        )
    }

    /**
     * 提交改单信息
     */
    fun submitChangeOrder(confirmEntity: SellConfirmEntity) {
        if (!checkNetwork()) {
            return
        }

        view.showWaitDialog()

        executeWithProvider(
            GatewayApi.instance.changeOrder(confirmEntity),
            object : BaseSubscriber<BaseResp<String>>(view) {
                // An API error hands the whole ApiException to tradePWDWrong, and
                // changeOrderFailed is not called on this path.
                override fun onApiError(apiException: ApiException) {
                    view.tradePWDWrong(apiException)
                }

                override fun onOtherError(e: Throwable) {
                    // Transport or parse errors first show the message and then report
                    // changeOrderFailed.
                    view.showMessage(e.message)
                    view.changeOrderFailed()
                }

                override fun onSuccess(t: BaseResp<String>) {
                    // Only the code decides the outcome here; the String data is never read, and
                    // t.msg goes to changeOrderSuccess.
                    if (t.code == "200") {
                        view.changeOrderSuccess(t.msg)
                    } else {
                        view.changeOrderFailed()
                    }
                }

            }, lifeCycleProvider
        )
    }


    /**
     * 查询买报价
     * exchange:市场代码
     * instrumentCode:股票代码
     */
    fun queryOrderBook(exchange: String, instrumentCode: String) {
        if (!checkNetwork()) {
            return
        }

        view.showWaitDialog()

        // The third argument is the current epoch time in milliseconds as a string, so its value
        // differs on every call.
        executeWithProvider(
            GatewayApi.instance.queryOrderBook(exchange, instrumentCode, System.currentTimeMillis().toString()),
            object : BaseSubscriber<BaseResp<QueryOrderBookEntity>>(view) {
                // Every failure path ends in queryOrderBookFailed, including a "200" response with
                // null data. Once a response or error arrives, the view gets exactly one of the
                // two callbacks.
                override fun onApiError(apiException: ApiException) {
                    view.queryOrderBookFailed()
                }

                override fun onOtherError(e: Throwable) {
                    view.queryOrderBookFailed()
                }

                override fun onSuccess(t: BaseResp<QueryOrderBookEntity>) {
                    if (t.code == "200" && t.data != null) {
                        val queryOrderBookEntity = t.data as QueryOrderBookEntity
                        // The instrumentCode this request was made for is passed back together
                        // with the book.
                        view.queryOrderBookSuccess(queryOrderBookEntity, instrumentCode)
                    }else{
                        view.queryOrderBookFailed()
                    }
                }
            }, lifeCycleProvider
        )
    }


    /**
     * 查询实时报价
     * exchange:市场代码
     * instrumentCode:股票代码
     */
    fun querySnapshot(exchange: String, instrumentCode: String) {
        if (!checkNetwork()) {
            return
        }

        view.showWaitDialog()

        executeWithProvider(
            GatewayApi.instance.querySnapshot(exchange, instrumentCode, System.currentTimeMillis().toString()),
            object : BaseSubscriber<BaseResp<QuerySnapshotEntity>>(view) {
                // Follows the same pattern as queryOrderBook: any error or empty result ends in
                // querySnapshotFailed.
                override fun onApiError(apiException: ApiException) {
                    view.querySnapshotFailed()
                }

                override fun onOtherError(e: Throwable) {
                    view.querySnapshotFailed()
                }

                override fun onSuccess(t: BaseResp<QuerySnapshotEntity>) {
                    if (t.code == "200" && t.data != null) {
                        val querySnapshotEntity = t.data as QuerySnapshotEntity
                        view.querySnapshotSuccess(querySnapshotEntity)
                    }else{
                        view.querySnapshotFailed()
                    }
                }
            }, lifeCycleProvider
        )
    }

    /**
     * 快照推送订阅
     */
    fun subscribeSnapshot(exchange: String, code: String): Disposable {
        // Builds the topic from bizType, exchange and code. For example, exchange "X" and code "1"
        // give "/topic/v1/snapshot/<bizType>/X/1" with the key "snapshot-X-1", so the same pair
        // always yields the same key. The Disposable from subscribe2 is returned unchanged.
        return SocketManager.subscribe2(
            "/topic/v1/snapshot/" + MMKVManager.bizType + "/" + exchange + "/" + code,
            "snapshot-${exchange}-${code}",
            object : ResultCallback<QuerySnapshotEntity> {
                override fun onReceive(data: QuerySnapshotEntity) {
                    // A push refreshes only the quote panel; what the user typed stays.
                    view.updateSnapshotView(data)
                }

                // Push errors reuse querySnapshotFailed, so the view cannot tell a socket failure
                // apart from a failed one-shot snapshot query.
                override fun onError(error: Throwable) {
                    view.querySnapshotFailed()
                    Log.e(TAG, error.message.toString())
                }
            }, QuerySnapshotEntity::class.java
        )
    }
}
