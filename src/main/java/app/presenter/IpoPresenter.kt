/*
 * Loads data for the new-share screen and related trading info from GatewayApi and passes the
 * results to an IpoView. Each HTTP request method first calls checkNetwork and returns early when
 * offline. It then runs an observable through executeWithLifeCycle with a BaseSubscriber whose
 * onSuccess, onApiError and onOtherError callbacks call back into the view. loadIpoData zips three
 * requests, and the banner and dark-pool calls fall back to empty lists, so only a new-shares
 * failure fails the whole load. subscribeSnapshot instead opens a socket subscription and returns
 * its Disposable to the caller.
 */
package app.presenter

import android.util.Log
import app.exception.ApiException
import app.ext.executeWithLifeCycle
import app.mvp.BasePresenter
import app.net.api.GatewayApi
import app.net.rx.BaseSubscriber
import app.quote.socket.ResultCallback
import app.quote.socket.SocketManager
import com.brilanor.dxb.R
import com.brilanor.dxb.base.common.BaseApplication
import com.brilanor.dxb.base.net.data.FundListBean
import com.brilanor.dxb.base.net.data.DarkPoolBean
import com.brilanor.dxb.base.net.data.QuerySnapshotEntity
import com.brilanor.dxb.base.net.data.RefreshHsLoginBean
import com.brilanor.dxb.base.net.data.ipo.BannerBean
import com.brilanor.dxb.base.net.data.ipo.IpoWrapperBean
import com.brilanor.dxb.base.net.data.ipo.NewSharesBean
import com.brilanor.dxb.base.net.data.ipo.SharesPrePurInfoEntity
import com.brilanor.dxb.base.net.protocol.BaseResp
import com.brilanor.dxb.base.utils.MMKVManager
import com.brilanor.dxb.ui.view.ipo.IpoView
import com.google.gson.Gson
import io.reactivex.disposables.Disposable
import rx.Observable
import rx.functions.Func1
import rx.functions.Func3

/**
 * @description 新股首发presenter
 */
class IpoPresenter :BasePresenter<IpoView>(){

    /**
     * Used as the log tag for socket subscription errors in subscribeSnapshot.
     */
    private val tag = "IpoPresenter"
    //新股列表（广告和列表）
    fun loadIpoData(){
        // When offline, the view is told the load failed and no request is made.
        if(!checkNetwork()){
            view.getDataFailed()
            return
        }
        // Observable.zip emits once, after all three sources have emitted, and merges their
        // results with IpoWrapperCombiner. The banner and dark-pool sources replace an error with
        // an empty response via onErrorReturn. An error from getNewShares has no fallback, so it
        // terminates the zip and goes to the subscriber's error callbacks.
        val zip = Observable.zip(
            GatewayApi.instance.getBanners().onErrorReturn(EmptyBannerOnError),  //获取广告
            GatewayApi.instance.getDarkPools().onErrorReturn(EmptyDarkPoolOnError),   //获取暗盘
            GatewayApi.instance.getNewShares(),   //获取列表
            IpoWrapperCombiner
        )

        executeWithLifeCycle(zip,object : BaseSubscriber<IpoWrapperBean>(view){
            override fun onSuccess(ipoWrapperBean: IpoWrapperBean) {
                view.getDataSuccess(ipoWrapperBean)
            }

            // Both error paths show a message and then call getDataFailed, the same failure
            // callback as the offline branch.
            override fun onApiError(apiException: ApiException) {
                view.showMessage(apiException.retMessage)
                view.getDataFailed()
            }

            override fun onOtherError(e: Throwable) {
                view.showMessage(e.message)
                view.getDataFailed()
            }
        },lifeCycleProvider)
    }

    //catch a chance to return empty list rather error signal
    object EmptyBannerOnError : Func1<Throwable, BaseResp<ArrayList<BannerBean>>> {

        /**
         * The throwable is ignored. The returned response has blank msg, code and success strings
         * and an empty data list, so the combiner still receives a non-null banner list.
         */
        override fun call(t: Throwable?): BaseResp<ArrayList<BannerBean>> {
            return BaseResp(msg = "", code = "", success = "", data = arrayListOf())
        }

    }
    /**
     * Same fallback as EmptyBannerOnError, applied to the dark-pool list.
     */
    object EmptyDarkPoolOnError : Func1<Throwable, BaseResp<ArrayList<DarkPoolBean>>> {
        override fun call(t: Throwable?): BaseResp<ArrayList<DarkPoolBean>> {
            return BaseResp(msg = "", code = "", success = "", data = arrayListOf())
        }
    }

    object IpoWrapperCombiner :
        Func3<BaseResp<out ArrayList<BannerBean>>, BaseResp<out ArrayList<DarkPoolBean>>,
            BaseResp<NewSharesBean?>, IpoWrapperBean> {

        override fun call(
            t1: BaseResp<out ArrayList<BannerBean>>?,
            t2: BaseResp<out ArrayList<DarkPoolBean>>?,
            t3: BaseResp<NewSharesBean?>?
        ): IpoWrapperBean {
            // The argument order differs from the zip order: new shares come first, then banners,
            // then dark pools. A null response is passed on as null data rather than rejected.
            return IpoWrapperBean(t3?.data,t1?.data,t2?.data)
        }
    }

    //广告
    fun loadCampaignPopups(){
        // Offline calls return silently here, unlike loadIpoData, so the view gets no failure
        // callback.
        if(!checkNetwork()){
            return
        }
        val observable = GatewayApi.instance.getIpoBanners()
        executeWithLifeCycle(observable,object : BaseSubscriber<BaseResp<ArrayList<BannerBean>>>(view){
            override fun onSuccess(t: BaseResp<ArrayList<BannerBean>>) {
                // A response with null data is skipped without notifying the view.
                t.data?.let {
                    view.getCampaignPopupsSuccess(it)
                }
            }

            override fun onApiError(apiException: ApiException) {
                view.showMessage(apiException.retMessage)
            }

            override fun onOtherError(e: Throwable) {
                view.showMessage(e.message)
            }

        },lifeCycleProvider)
    }

    //获取预申购信息
    fun loadPrePurchaseInfo(sharesCode:String){
        if(!checkNetwork()){
            return
        }
        view.showWaitDialog()
        executeWithLifeCycle(GatewayApi.instance.getSharesPrePurInfo(sharesCode, false),object :BaseSubscriber<BaseResp<SharesPrePurInfoEntity>>(view){
            override fun onSuccess(t: BaseResp<SharesPrePurInfoEntity>) {
                // Only code "200" with non-null data reaches the view, and any other success
                // response produces no callback. sharesCode is handed back alongside the entity.
                if (t.code == "200" && t.data != null){
                    view.getPurDataSuccess(t.data!!, sharesCode)
                }
            }

            override fun onApiError(apiException: ApiException) {
                view.showMessage(apiException.retMessage)
            }

            override fun onOtherError(e: Throwable) {
                view.showMessage(e.message)
            }
        },lifeCycleProvider)
    }

    fun querySnapshot(exchange:String,instrumentCode:String){
        if (!checkNetwork()) {
            return
        }
        // The current time in milliseconds is sent as the third argument, so each call passes a
        // different value.
        executeWithLifeCycle(
            GatewayApi.instance.querySnapshot(
                exchange,
                instrumentCode,
                System.currentTimeMillis().toString()
            ),
            object :
                BaseSubscriber<BaseResp<QuerySnapshotEntity>>(view) {
                override fun onSuccess(t: BaseResp<QuerySnapshotEntity>) {
                    if (t.code == "200" && t.data != null) {
                        view.querySnapshotSuccess(t.data!!)
                    }
                }

                // Snapshot query failures produce no message and no view callback.
                override fun onApiError(apiException: ApiException) {

                }

                override fun onOtherError(e: Throwable) {

                }

            },
            lifeCycleProvider
        )
    }

    /**
     * autoLogin is not sent with the request and is passed unchanged to refreshHsLoginSuccess.
     * showDialog defaults to false, so the wait dialog appears only when a caller asks for it.
     */
    fun refreshHsLogin(autoLogin: Boolean,showDialog:Boolean = false){
        if (!checkNetwork()) {
            return
        }
        if(showDialog){
            view.showWaitDialog()
        }
        executeWithLifeCycle(GatewayApi.instance.refreshHsLogin(), object :
            BaseSubscriber<BaseResp<RefreshHsLoginBean>>(view){
            override fun onSuccess(t: BaseResp<RefreshHsLoginBean>) {
                if (t.code == "200" && t.data != null){
                    view.refreshHsLoginSuccess(t.data!!, autoLogin)
                }
            }

            override fun onApiError(apiException: ApiException) {
            }

            override fun onOtherError(e: Throwable) {
            }
        },lifeCycleProvider)
    }

    fun subscribeSnapshot(exchange:String,code:String):Disposable{
        // The topic is built from MMKVManager.bizType, the exchange and the code. For example,
        // exchange "K" and code "00700" give /topic/v1/snapshot/{bizType}/K/00700, with
        // snapshot-K-00700 as the second argument. Pushed snapshots go to the same view callback
        // as querySnapshot results.
        return SocketManager.subscribe2("/topic/v1/snapshot/${MMKVManager.bizType}/$exchange/$code",
            "snapshot-$exchange-$code", object : ResultCallback<QuerySnapshotEntity> {
                override fun onReceive(data: QuerySnapshotEntity) {
                    view.querySnapshotSuccess(data)
                }
                // Socket errors are only logged under tag, and the view is not notified.
                override fun onError(error: Throwable) {
                    Log.e(tag, error.message.toString())
                }
            }, QuerySnapshotEntity::class.java)
    }


    fun loadFundList() {
        // When offline, hideLoading is called and no request is made, and getFundListFailed is not
        // called on this path.
        if(!checkNetwork()){
            view.hideLoading()
            return
        }
        view.showWaitDialog()
        executeWithLifeCycle(GatewayApi.instance.getFundList(),object : BaseSubscriber<BaseResp<ArrayList<FundListBean>>>(view){
            override fun onSuccess(t: BaseResp<ArrayList<FundListBean>>) {
                view.hideLoading()
                // Each entry is changed in place, setting showName, showNameShort and imageRes
                // before the list is stored and returned.
                if(t.code == "200" && t.data != null){
                    t.data?.map {
                        // An assetProp of "M" maps to the margin-account label 融资账户, and every
                        // other value, including null, maps to the cash-account label 现金账户.
                        var assetProp = if("M" == it.assetProp)  "融资账户" else "现金账户"
                        //交易市场类型 K-港股 t/v-A股
                        var securityExchange = it.securityExchange
                        // Exchange "K" gets the Hong Kong string formats and icon, while "t" or
                        // "v" get the A-share ones. For example, "M" with "K" fills
                        // trade_account_exchange_type_hk with 融资账户. Any other exchange uses the
                        // plain account label for both names with the Hong Kong icon.
                        if(securityExchange == "K"){
                            it.showName = BaseApplication.context.getString(R.string.trade_account_exchange_type_hk,assetProp)
                            it.showNameShort = BaseApplication.context.getString(R.string.trade_account_exchange_type_hk_short,assetProp)
                            it.imageRes = R.drawable.icon_hk
                        }else if(securityExchange == "t" || securityExchange == "v"){
                            it.showName = BaseApplication.context.getString(R.string.trade_account_exchange_type_a,assetProp)
                            it.showNameShort = BaseApplication.context.getString(R.string.trade_account_exchange_type_a_short,assetProp)
                            it.imageRes = R.drawable.ico_a
                        }else{
                            it.imageRes = R.drawable.icon_hk
                            it.showName = assetProp
                            it.showNameShort = assetProp
                        }
                    }

                    // The list is serialized with Gson after the loop above and saved through
                    // MMKVManager before the view receives the same list.
                    val gson = Gson()
                    val accountListJsion = gson.toJson(t.data!!)
                    MMKVManager.setAccountListJson(accountListJsion)
                    view.getFundListSuccess(t.data!!)
                }else{
                    view.getFundListFailed()
                }
            }

            // API and other errors both hide loading, show a message and report failure. A non-200
            // success response reports failure without a message.
            override fun onApiError(apiException: ApiException) {
                view.hideLoading()
                view.showMessage(apiException.retMessage)
                view.getFundListFailed()
            }

            override fun onOtherError(e: Throwable) {
                view.hideLoading()
                view.showMessage(e.message)
                view.getFundListFailed()
            }

        },lifeCycleProvider)

    }
}
