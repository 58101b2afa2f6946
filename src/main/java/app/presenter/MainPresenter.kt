/*
 * Loads the main screen's data from GatewayApi and sends each result to MainView, to the shared
 * ParamStore, to the Bus event stream or to MMKVManager. Every public method first calls
 * checkNetwork() and returns without a request when it fails. Otherwise it hands the request, an
 * anonymous BaseSubscriber bound to the view, and lifeCycleProvider to execute. Only loadFundList
 * and loadPositionList react to errors: both hide loading on every outcome, and only the position
 * call also reports failure. The other error callbacks are empty. dispatchBrokerNames is the one
 * writer of ParamStore here and runs only from a successful loadBrokerNames.
 */
package app.presenter

import android.text.TextUtils
import android.util.Log
import app.exception.ApiException
import app.ext.execute
import app.mvp.BasePresenter
import app.net.api.GatewayApi
import app.net.rx.BaseSubscriber
import app.quote.socket.ParamStore
import com.brilanor.dxb.R
import com.brilanor.dxb.base.common.BaseApplication
import com.brilanor.dxb.base.net.data.AppLayerBean
import com.brilanor.dxb.base.net.data.AppUpdateBean
import com.brilanor.dxb.base.net.data.BrokerNameInfoEntity
import com.brilanor.dxb.base.net.data.BrokerNameListEntity
import com.brilanor.dxb.base.net.data.EmptyBean
import com.brilanor.dxb.base.net.data.FundListBean
import com.brilanor.dxb.base.net.data.JpushTagBean
import com.brilanor.dxb.base.net.data.MessageEntity
import com.brilanor.dxb.base.net.data.PositionListEntity
import com.brilanor.dxb.base.net.data.RefreshHsLoginBean
import com.brilanor.dxb.base.net.protocol.BaseResp
import com.brilanor.dxb.base.utils.MMKVManager
import com.brilanor.dxb.event.UnReadMessageEvent
import com.brilanor.dxb.ui.view.MainView
import com.eightbitlab.rxbus.Bus

class MainPresenter : BasePresenter<MainView>() {

    /**
     * Fills the ParamStore singleton with broker-code-to-name pairs, so each code can be looked up
     * directly. A null list does nothing, and an entry whose brokerNos is blank after trimming is
     * skipped.
     */
    private fun dispatchBrokerNames(list: List<BrokerNameInfoEntity>?) {
        list?.forEach {
            //防止出现凭借的证券代码,如:000001,,039353
            if (!TextUtils.isEmpty(it.brokerNos.trim())) {
                // A comma-joined entry is split so each code maps to the same name. For example,
                // brokerNos "00001,00002" with brokerName "X" stores ParamStore["00001"] = "X" and
                // ParamStore["00002"] = "X".
                if (it.brokerNos.contains(",")) {
                    it.brokerNos.trim().split(",").forEach { brokerNo ->
                        ParamStore.instance[brokerNo] = it.brokerName
                    }
                    //证券名称对应证券代码
                } else {
                    // A single-code entry is stored with brokerNos as the key, exactly as
                    // received.
                    ParamStore.instance[it.brokerNos] = it.brokerName
                }
            }
        }
    }

    /**
     * 检测版本更新
     */
    fun checkUpdate() {
        // With no network the update check is skipped silently, and the view gets no callback.
        if (!checkNetwork()) return
        execute(
            GatewayApi.instance.getAppUpdate(),
            object : BaseSubscriber<BaseResp<AppUpdateBean?>>(view) {
                override fun onSuccess(t: BaseResp<AppUpdateBean?>) {
                    // The view is told only when the response carries data. An empty data field
                    // and any error both leave the view untouched.
                    t.data?.let {
                        view.checkUpdateSuccess(it)
                    }
                }

                // API and other errors are dropped here, and the same empty handlers recur in most
                // methods below.
                override fun onApiError(apiException: ApiException) {

                }

                override fun onOtherError(e: Throwable) {

                }
            },
            lifeCycleProvider
        )
    }

    /**
     * 绑定jpushId
     */
    fun bindJpush(jpushId: String) {
        if (!checkNetwork()) return
        execute(
            GatewayApi.instance.bindJpush(jpushId),
            object : BaseSubscriber<BaseResp<EmptyBean?>>(view) {
                override fun onSuccess(t: BaseResp<EmptyBean?>) {
                    // The bound flag is persisted only on success, so a failed bind leaves MMKV
                    // unchanged.
                    MMKVManager.setBindJpush(true)
                }

                override fun onApiError(apiException: ApiException) {

                }

                override fun onOtherError(e: Throwable) {

                }
            },
            lifeCycleProvider
        )
    }

    /**
     * 获取账户列表
     */
    fun loadFundList() {
        // Loading is hidden here because no subscriber will run to hide it.
        if (!checkNetwork()) {
            view.hideLoading()
            return
        }

        execute(
            GatewayApi.instance.getFundList(),
            object : BaseSubscriber<BaseResp<ArrayList<FundListBean>?>>(view) {
                override fun onSuccess(t: BaseResp<ArrayList<FundListBean>?>) {
                    // Loading is hidden before the code check, so a non-200 reply still clears the
                    // indicator.
                    view.hideLoading()
                    // A reply whose code is not "200", or whose data is null, produces no list and
                    // no failure callback for the view.
                    if (t.code == "200" && t.data != null) {
                        t.data?.forEach {
                            // assetProp "M" selects the margin-account label, and any other value,
                            // including null, selects the cash-account label.
                            val tempName = if (it.assetProp == "M") "融资账户" else "现金账户"
                            // "K" gets the HK-formatted names and HK icon. "t" or "v" get the
                            // A-share names and icon. Any other exchange keeps the bare label with
                            // the HK icon. For example, assetProp "M" with exchange "K" gives
                            // showName = trade_account_exchange_type_hk formatted with the margin
                            // label.
                            if (it.securityExchange == "K") {
                                it.showName =
                                    BaseApplication.context.getString(R.string.trade_account_exchange_type_hk, tempName)
                                it.showNameShort =
                                    BaseApplication.context.getString(R.string.trade_account_exchange_type_hk_short, tempName)
                                it.imageRes = R.drawable.icon_hk

                            } else if (it.securityExchange == "t" || it.securityExchange == "v") {
                                it.showName =
                                    BaseApplication.context.getString(R.string.trade_account_exchange_type_a, tempName)
                                it.showNameShort =
                                    BaseApplication.context.getString(R.string.trade_account_exchange_type_a_short, tempName)
                                it.imageRes = R.drawable.ico_a
                            }else{
                                it.imageRes = R.drawable.icon_hk
                                it.showName = tempName
                                it.showNameShort = tempName
                            }
                        }

                        // The same list objects, now carrying the display fields set above, are
                        // passed to the view.
                        view.getFundListSuccess(t.data!!)
                    }
                }

                override fun onApiError(apiException: ApiException) {
                    view.hideLoading()
                }

                override fun onOtherError(e: Throwable) {
                    view.hideLoading()
                }

            },
            lifeCycleProvider
        )
    }

    /***
     * 获取 APP 人工开关
     */
    fun loadAppLayers() {
        if (!checkNetwork()) {
            return
        }
        execute(
            GatewayApi.instance.getAppLayers(),
            object : BaseSubscriber<BaseResp<List<AppLayerBean>?>>(view) {
                override fun onSuccess(t: BaseResp<List<AppLayerBean>?>) {
                    // Only a non-null layer list reaches the view. The response code is not
                    // checked here.
                    if (t.data != null) {
                        view.getAppLayerSuccess(t.data!!)
                    }
                }

                override fun onApiError(apiException: ApiException) {

                }

                override fun onOtherError(e: Throwable) {

                }
            },
            lifeCycleProvider
        )
    }

    /**
     * 获取Jpush 标签
     */
    fun loadJpushTags() {
        if (!checkNetwork()) return
        execute(
            GatewayApi.instance.getJpushTag(),
            object : BaseSubscriber<BaseResp<JpushTagBean?>>(view) {
                override fun onSuccess(t: BaseResp<JpushTagBean?>) {
                    Log.e("JpushTags", t.toString())
                    if (t.data != null) {
                        view.getJpushTagsSuccess(t.data!!)
                    }
                }

                override fun onApiError(apiException: ApiException) {

                }

                override fun onOtherError(e: Throwable) {

                }
            },
            lifeCycleProvider
        )
    }

    /**
     * 获取待办数量
     */
    fun loadUnreadCount() {
        if (!checkNetwork()) return
        execute(
            GatewayApi.instance.getPendingCount(),
            object : BaseSubscriber<BaseResp<Int?>>(view) {
                override fun onSuccess(t: BaseResp<Int?>) {
                    if (t.data != null) {
                        // The count goes out as a bus event rather than to the view, so any
                        // subscriber to UnReadMessageEvent receives it.
                        Bus
                            .send(UnReadMessageEvent(t.data!!.toInt()))
                    }
                }

                override fun onApiError(apiException: ApiException) {

                }

                override fun onOtherError(e: Throwable) {

                }
            },
            lifeCycleProvider
        )
    }


    /***
     * 查询是否有未读公告待办事项
     */
    fun checkUnreadMessages() {
        if (!checkNetwork()) return
        execute(
            GatewayApi.instance.getMessagesByDeviceBeforeLogin(),
            object : BaseSubscriber<BaseResp<ArrayList<MessageEntity>?>>(view) {
                override fun onSuccess(t: BaseResp<ArrayList<MessageEntity>?>) {
                    // The reminder dialog opens only for a non-empty list. Null or zero messages
                    // show nothing.
                    if (t.data != null && t.data!!.size > 0) {
                        view.showMessageRemindDialog(t.data!!)
                    }
                }

                override fun onApiError(apiException: ApiException) {

                }

                override fun onOtherError(e: Throwable) {

                }
            },
            lifeCycleProvider
        )
    }

    /***
     * 查询是否有未读公告待办事项
     */
    fun checkPendingMessages() {
        if (!checkNetwork()) return
        // Works the same as checkUnreadMessages except that it queries getMessagesByDevice instead
        // of the before-login endpoint.
        execute(
            GatewayApi.instance.getMessagesByDevice(),
            object : BaseSubscriber<BaseResp<ArrayList<MessageEntity>?>>(view) {
                override fun onSuccess(t: BaseResp<ArrayList<MessageEntity>?>) {
                    if (t.data != null && t.data!!.size > 0) {
                        view.showMessageRemindDialog(t.data!!)
                    }
                }

                override fun onApiError(apiException: ApiException) {

                }

                override fun onOtherError(e: Throwable) {

                }
            },
            lifeCycleProvider
        )
    }

    /**
     * 标记已读
     */
    fun markMessageRead(id: String) {
        if (!checkNetwork()) return
        // Marking read is done through deleteMessage. Every outcome is ignored, so the view never
        // learns whether it worked.
        execute(
            GatewayApi.instance.deleteMessage(id),
            object : BaseSubscriber<BaseResp<EmptyBean?>>(view) {
                override fun onSuccess(t: BaseResp<EmptyBean?>) {

                }

                override fun onApiError(apiException: ApiException) {

                }

                override fun onOtherError(e: Throwable) {

                }
            }, lifeCycleProvider
        )
    }

    /**
     * 获取持仓列表
     */
    fun loadPositionList(fundCode: String, securityExchange: String, source: String?) {
        if (!checkNetwork()) {
            view.hideLoading()
            return
        }
        execute(
            GatewayApi.instance.getPositions(fundCode, securityExchange),
            object : BaseSubscriber<BaseResp<List<PositionListEntity>?>>(view) {
                override fun onSuccess(t: BaseResp<List<PositionListEntity>?>) {
                    // Loading is hidden first, so both the success branch and the failure branch
                    // below leave it cleared.
                    view.hideLoading()
                    // Unlike loadFundList, a non-200 code or null data here is reported as a
                    // failure.
                    if (t.code == "200" && t.data != null) {
                        //加一个资产账户ID
                        t.data?.forEach {
                            // Each position is stamped with the fundCode it was queried with,
                            // since the call sends only fundCode and securityExchange.
                            it.fundCode = fundCode
                        }
                        // source is passed through unchanged and may be null.
                        view.getPositionListSuccess(t.data!!, source)

                    } else {
                        // getPositionListFailed is reached from three paths: a bad reply, an API
                        // error and any other error.
                        view.getPositionListFailed()
                    }

                }

                override fun onApiError(apiException: ApiException) {
                    view.hideLoading()
                    view.getPositionListFailed()
                }

                override fun onOtherError(e: Throwable) {
                    view.hideLoading()
                    view.getPositionListFailed()
                }

            },
            lifeCycleProvider
        )
    }

    /**
     * 获取证券名称列表
     */
    fun loadBrokerNames() {
        if (!checkNetwork()) return
        // The current time in milliseconds, as a string, is sent with the broker-name request.
        execute(
            GatewayApi.instance.getBrokerNames(System.currentTimeMillis().toString()),
            object : BaseSubscriber<BaseResp<BrokerNameListEntity?>>(view) {
                override fun onSuccess(t: BaseResp<BrokerNameListEntity?>) {
                    // Names are saved only for a "200" reply with data. A null
                    // brokerNameInfoVoList inside that data leaves ParamStore unchanged.
                    if (t.code == "200" && t.data != null) {
                        //保存证券名称
                        dispatchBrokerNames(t.data?.brokerNameInfoVoList)

                    }
                }

                override fun onApiError(apiException: ApiException) {

                }

                override fun onOtherError(e: Throwable) {

                }
            },
            lifeCycleProvider
        )
    }

    /**
     * 刷新Hs登录
     */
    fun refreshHsLogin() {
        if (!checkNetwork()) return
        execute(
            GatewayApi.instance.refreshHsLogin(),
            object : BaseSubscriber<BaseResp<RefreshHsLoginBean?>>(view) {
                override fun onSuccess(t: BaseResp<RefreshHsLoginBean?>) {
                    // Both a "200" code and non-null data are required before the view receives
                    // the login refresh.
                    if (t.code == "200" && t.data != null) {
                        view.refreshHsLoginSuccess(t.data!!)

                    }
                }

                override fun onApiError(apiException: ApiException) {

                }

                override fun onOtherError(e: Throwable) {

                }
            },
            lifeCycleProvider
        )
    }


}
