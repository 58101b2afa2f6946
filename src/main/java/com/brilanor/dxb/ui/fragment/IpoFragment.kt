/*
 * Renders the IPO tab as one RecyclerView of typed rows: a banner, a dark-pool section, a
 * subscribe section and a purchase section, each with a header and either data rows or an empty
 * placeholder. Loading goes through IpoPresenter, and its callbacks land back here; getDataSuccess
 * rebuilds the shared listData and hands it to the adapter. A one-second timer then recomputes the
 * countdowns on subscribe and purchase rows. Dark-pool rows inside their trading window get live
 * snapshot pushes, tracked per code in topicDisposables, which are dropped when the tab is hidden
 * or stopped and restored on show, resume or socket reconnect. Row clicks pass a login check
 * before the presenter loads data that opens a trade or purchase screen.
 */
package com.brilanor.dxb.ui.fragment

import android.text.TextUtils
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ext.SuccessResult
import app.ext.VoidResult
import app.ui.mvp.Callback
import app.util.AppUtils
import app.quote.socket.LoginGate
import app.dialog.queue.DialogEntry
import app.dialog.queue.DialogQueue
import app.presenter.IpoPresenter
import app.ui.dialog.ImageAdDialog
import com.brilanor.dxb.R
import com.brilanor.dxb.base.net.data.DarkPoolBean
import com.brilanor.dxb.base.net.data.DateFormatBean
import com.brilanor.dxb.base.net.data.FundListBean
import com.brilanor.dxb.base.net.data.PositionListDataWrapper
import com.brilanor.dxb.base.net.data.QuerySnapshotEntity
import com.brilanor.dxb.base.net.data.RefreshHsLoginBean
import com.brilanor.dxb.base.net.data.ipo.BannerBean
import com.brilanor.dxb.base.net.data.ipo.IpoWrapperBean
import com.brilanor.dxb.base.net.data.ipo.SharesPrePurInfoEntity
import com.brilanor.dxb.base.net.data.ipo.SharesPurchaseBean
import com.brilanor.dxb.base.net.data.ipo.SharesSubscribeBean
import com.brilanor.dxb.base.ui.fragment.BaseMvpFragment
import com.brilanor.dxb.base.utils.MMKVManager
import com.brilanor.dxb.event.LoadDataSuccessEvent
import com.brilanor.dxb.event.MainIPOEvent
import com.brilanor.dxb.event.SocketReconnectSuccessEvent
import com.brilanor.dxb.ui.activity.TradeActivity
import com.brilanor.dxb.ui.activity.ipo.IpoSharesPurchaseSelectActivity
import com.brilanor.dxb.ui.adapter.IopMultipleItemAdapter
import com.brilanor.dxb.ui.entity.ipo.EmptyPageEntity
import com.brilanor.dxb.ui.entity.ipo.IopListEntity
import com.brilanor.dxb.ui.entity.ipo.SharesCollectEntity
import com.brilanor.dxb.ui.view.ipo.IpoView
import com.google.gson.Gson
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import rx.functions.Action1
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * 功能描述：新股认购
 */
class IpoFragment : BaseMvpFragment<IpoPresenter>(), IpoView, SwipeRefreshLayout.OnRefreshListener,
    IopMultipleItemAdapter.PurchaseClickListener, IopMultipleItemAdapter.DarkTradeClickListener, Callback {
    override fun getLayoutId(): Int
        = R.layout.fragment_ipo

    /**
     * Mirrors the last value given to setUserVisibleHint; popup, account-refresh, resume and stop
     * logic all read it.
     */
    var visible = false
    var adapter: IopMultipleItemAdapter? = null
    /**
     * Stays true until the first getDataSuccess, so loadData fetches only once and later fetches
     * come from visibility changes or refreshes.
     */
    private var firstLoad = true
    /**
     * The one row list that every builder appends to and that is passed to adapter.replaceData;
     * the timer and snapshot callbacks mutate its items in place.
     */
    val listData: MutableList<IopListEntity> = ArrayList()
    private var fundList: ArrayList<FundListBean>? = null
    private var selectedFund: FundListBean? = null
    private var stockCode = ""
    private var viewDisposable: CompositeDisposable? = null
    private var timerDisposable: Disposable? = null
    /**
     * Maps a stock code with leading zeros stripped (for example "00700" becomes "700") to its
     * snapshot push subscription. Disposing a subscription leaves its key in place, so the
     * fragment remembers which codes to re-subscribe.
     */
    private var topicDisposables: ConcurrentHashMap<String, Disposable>? = null

    override fun initPresenter() {
        mPresenter = IpoPresenter()
        mPresenter.view = this
        mPresenter.lifeCycleProvider = this
    }

    override fun initView() {
        // Created only if absent, because onDestroy nulls it and the fragment can build its view
        // again afterwards.
        if (topicDisposables == null) {
            topicDisposables = ConcurrentHashMap()
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.mIopSwipeRefreshLayout).setOnRefreshListener(this)
        requireView().findViewById<SwipeRefreshLayout>(R.id.mIopSwipeRefreshLayout)
            .setColorSchemeResources(R.color._4C8DF7)
        requireView().findViewById<SwipeRefreshLayout>(R.id.mIopSwipeRefreshLayout)
            .setProgressBackgroundColorSchemeResource(R.color.white)

        // Placeholder rows show the full section layout before the first response arrives.
        val datas = buildDefaultList()
        adapter = IopMultipleItemAdapter(context!!, datas, this, this)
        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.mIopRecyclerview).layoutManager =
            layoutManager
        requireView().findViewById<RecyclerView>(R.id.mIopRecyclerview).adapter = adapter
        val firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
        registerEvent()
    }

    /**
     * 构建默认显示列表
     */
    private fun buildDefaultList(): MutableList<IopListEntity> {
        val defaultList = mutableListOf<IopListEntity>()
        // A banner with all fields empty keeps the banner row in place until real banners load.
        val bannerList = arrayListOf(BannerBean("", "", "", "", "", "", "", "", "", ""))
        defaultList.add(IopListEntity(bannerList))
        defaultList.add(IopListEntity(IopListEntity.DARK_POOL_HEADER))
        defaultList.add(IopListEntity(EmptyPageEntity("暂无待上市")))
        defaultList.add(IopListEntity(IopListEntity.NEW_SUBSCRIBE_HEADER))
        defaultList.add(IopListEntity(EmptyPageEntity("暂无预约")))
        defaultList.add(IopListEntity(IopListEntity.NEW_PURCHASE_HEADER))
        defaultList.add(IopListEntity(EmptyPageEntity("暂无申购")))
        return defaultList
    }

    override fun loadData() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.mIopSwipeRefreshLayout).isRefreshing =
            false
        // Only the very first call fetches; when firstLoad is already false the spinner is just
        // cleared.
        if (firstLoad) {
            refreshData(true)
        }
    }

    override fun getDataSuccess(data: IpoWrapperBean) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.mIopSwipeRefreshLayout).isRefreshing =
            false
        firstLoad = false
        // Clearing and notifying first means the old rows are gone even in paths that add nothing.
        listData.clear()
        adapter?.notifyDataSetChanged()
        // Without newSharesBean, no banner is added. The dark-pool section appears only if
        // darkList is non-null, and subscribe and purchase get only their empty placeholders.
        if (data.newSharesBean == null) {
            data.darkList?.let { addDarkPoolItems(it) }
            listData.add(IopListEntity(IopListEntity.NEW_SUBSCRIBE_HEADER))
            listData.add(IopListEntity(EmptyPageEntity("暂无预约")))
            listData.add(IopListEntity(IopListEntity.NEW_PURCHASE_HEADER))
            listData.add(IopListEntity(EmptyPageEntity("暂无申购")))
            adapter?.replaceData(listData)
        } else {
            data.newSharesBean?.apply {
                val sharesCollectEntity = SharesCollectEntity()
                sharesCollectEntity.purchaseCount = countPurchase
                sharesCollectEntity.subscribeCount = countSubscribe
                sharesCollectEntity.waitPurchaseCount = countWaitPurchase
                sharesCollectEntity.waitSubscribeCount = countWaitSubscribe
                data.bannerData?.apply {
                    if (data.bannerData?.isNotEmpty() == true) {
                        listData.add(IopListEntity(data.bannerData))
                    }
                }

                val hsSubscribeData = subscribeList
                val hsPurchaseData = purchaseList
                // Stores the purchase codes at this point, so the saved selection follows every
                // successful load.
                saveMainIpoItems(hsPurchaseData)
                data.darkList?.apply {
                    if (data.darkList?.isNotEmpty() == true) {
                        addDarkPoolItems(this)
                    }
                }


                // Section order depends on the data. If there are no subscribe rows but there are
                // purchase rows, purchase comes first. Otherwise subscribe comes first, including
                // when both lists are empty.
                if (hsSubscribeData.isNullOrEmpty() && !hsPurchaseData.isNullOrEmpty()) {
                    addPurchaseItems(listData, hsPurchaseData)
                    addSubscribeItems(listData, hsSubscribeData)
                } else {
                    addSubscribeItems(listData, hsSubscribeData)
                    addPurchaseItems(listData, hsPurchaseData)
                }
                // An empty dark-pool list is still shown, but its header and placeholder go after
                // the other sections. A non-empty list was added earlier, right after the banner.
                if (data.darkList.isNullOrEmpty()) {
                    addDarkPoolItems(ArrayList())
                }
            }
            // startTimer is idempotent, so repeated loads do not stack timers.
            if (listData.isNotEmpty()) {
                startTimer()
                adapter?.replaceData(listData)
            }
        }
        // Posted after both branches, so listeners hear about any successful response, even one
        // with no IPO block.
        Bus.send(LoadDataSuccessEvent())
    }

    override fun getDataFailed() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.mIopSwipeRefreshLayout).isRefreshing = false
    }

    private fun saveMainIpoItems(purchaseList: ArrayList<SharesPurchaseBean>?) {
        // saveMainIpoSelection runs while the argument to just() is evaluated, before
        // subscription. The observer only receives the resulting code and, on completion,
        // broadcasts MainIPOEvent.
        Observable.just(saveMainIpoSelection(purchaseList)).subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe(MainIpoObserver())
    }

    /**
     * Rebuilds the saved per-code Boolean map from the current purchase list. A code that was
     * already saved keeps its Boolean, a new code gets false, and a code no longer listed is
     * dropped. For example, stored {A:true, B:true} with list [A, C] becomes {A:true, C:false}. An
     * empty or null list returns 2 and leaves the stored map untouched. Otherwise it returns 1.
     */
    private fun saveMainIpoSelection(purchaseList: ArrayList<SharesPurchaseBean>?): Int {
        if (purchaseList.isNullOrEmpty()) {
            return 2
        }
        val gson = Gson()
        //获取原来保存的IPO申购选择
        var oldDataMap = HashMap<String?, Boolean>()
        // If the saved JSON cannot be parsed, the exception is swallowed and oldDataMap stays
        // empty, so every code is saved as false.
        try {
            oldDataMap = gson.fromJson(
                MMKVManager.getMainIpoItem(),
                HashMap::class.java
            ) as HashMap<String?, Boolean>
        } catch (e: Exception) {
        }
        val newDataMap = HashMap<String?, Boolean>()
        purchaseList.forEach {
            newDataMap[it.sharesCode] =
                if (oldDataMap.containsKey(it.sharesCode)) oldDataMap[it.sharesCode]!! else false
        }
        //替换MMKV中保存的IPO选择
        MMKVManager.setMainIpoItem(gson.toJson(newDataMap))
        return 1
    }

    /**
     * Only onComplete has an effect: it sends MainIPOEvent once the save result has been delivered
     * on the main thread.
     */
    class MainIpoObserver : Observer<Any> {
        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(t: Any) {
            onValue(t as Int)
        }

        fun onValue(value: Int) {
        }

        override fun onError(e: Throwable) {
        }

        override fun onComplete() {
            Bus.send(MainIPOEvent())
        }
    }

    /**
     * Drops the countdown timer and all live pushes before reloading, because getDataSuccess
     * rebuilds both from the new data.
     */
    private fun refreshData(showRefresh: Boolean) {
        view?.findViewById<SwipeRefreshLayout>(R.id.mIopSwipeRefreshLayout)?.isRefreshing =
            showRefresh
        disposeTimer()
        unsubscribeTopics()
        mPresenter.loadIpoData()
        if (needsAccountSetup()) {
            mPresenter.refreshHsLogin(false)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Set first so that needsAccountSetup and canShowPopups below see the new visibility.
        visible = isVisibleToUser
        if (needsAccountSetup()) {
            mPresenter.refreshHsLogin(false)
        }
        // Before the view exists there is no presenter data or row list to act on, so only the
        // flag is stored.
        if (isViewCreate) {
            if (isVisibleToUser) { // 可见
                // On the first show, loadData has already requested data, so only later shows
                // reload.
                if (!firstLoad) {
                    disposeTimer()
                    unsubscribeTopics()
                    mPresenter.loadIpoData()
                }
                // Revives any disposed subscriptions from their remembered keys. Those pushes
                // restart right away, while the reload above is still running.
                subscribeTopic()
                if (canShowPopups()) mPresenter.loadCampaignPopups()
            } else { //不可见
                disposeTimer()
                unsubscribeTopics()
            }
        }
        super.setUserVisibleHint(isVisibleToUser)
    }

    private fun registerEvent() {
        // After a socket reconnect the old push subscriptions are stale, so every remembered code
        // is subscribed again.
        val resubscribeCondition = Bus.observe<SocketReconnectSuccessEvent>(
        ).subscribe(object : Action1<SocketReconnectSuccessEvent> {
            override fun call(socketEvent: SocketReconnectSuccessEvent) {
                subscribeAllTopics()
            }
        })
        resubscribeCondition.registerInBus(this)
    }

    private fun subscribeTopic() {
        // Only entries whose subscription is disposed are replaced. Live ones are kept, so calling
        // this twice does not double-subscribe.
        if (topicDisposables != null && topicDisposables?.size != 0) {
            topicDisposables?.forEach {
                if (topicDisposables!![it.key]!!.isDisposed) {
                    println("IpoFragment subscribeTopic + ${it.key}")
                    // Replacing the value of an existing key while iterating is allowed on a
                    // ConcurrentHashMap; its iterators do not fail on concurrent change.
                    topicDisposables?.set(it.key, mPresenter.subscribeSnapshot("SEHK", it.key))
                }
            }
        }
    }

    /**
     * 订阅上次断开连接前订阅的所有消息
     */
    private fun subscribeAllTopics() {
        // Unlike subscribeTopic, this disposes and re-subscribes every remembered code, live or
        // not.
        if (topicDisposables != null && topicDisposables?.size != 0) {
            unsubscribeTopics()
            topicDisposables?.forEach {
                topicDisposables?.set(it.key, mPresenter.subscribeSnapshot("SEHK", it.key))
            }
        }
    }

    override fun querySnapshotSuccess(querySnapshotEntity: QuerySnapshotEntity) {
        Log.e("StompClientManager", "收到推送 + ${querySnapshotEntity}")
        if (listData.isNotEmpty()) {
            for (data in listData) {
                // Only dark-pool rows carry a code to match. Codes are normalised with toInt, so a
                // pushed instrumentCode of "700" matches a stock code of "00700".
                if (data.darkPoolData != null) {
                    if (querySnapshotEntity.instrumentCode == data.darkPoolData!!.stockCode?.toInt()
                            .toString()
                    ) {
                        data.darkPoolData!!.querySnapshotEntity = querySnapshotEntity
                    }
                }
            }
            // Rebinding the whole list lets the adapter redraw the matching row with the new
            // snapshot.
            adapter?.replaceData(listData)
        }
    }

    override fun onDarkTradeClick(stockCode: String) {
        // Kept because the fund list arrives later in getFundListSuccess, which passes this code
        // to TradeActivity.
        this.stockCode = stockCode
        // The first lambda refreshes the HS login; the second loads the fund list for the trade
        // screen.
        LoginGate.checkHsLogin({
            mPresenter.refreshHsLogin(true, true)
        }, {
            mPresenter.loadFundList()
        })
    }

    override fun onPurchaseClick(sharesCode: String) {
        LoginGate.checkHsLogin({
            mPresenter.refreshHsLogin(true, true)
        }, {
            // The response arrives in getPurDataSuccess together with the same code.
            mPresenter.loadPrePurchaseInfo(sharesCode)
        })
    }

    /**
     * 是否可以显示活动弹窗
     */
    private fun canShowPopups(): Boolean {
        // Requires app login, a created view, visibility, and the dialog interval check from
        // AppUtils.
        return MMKVManager.isAppLogin() && isViewCreate && visible && AppUtils.isShowDialogTimeout()
    }

    /**
     * 是否需要刷新账户登录状态
     */
    private fun needsAccountSetup(): Boolean {
        // True only for a logged-in app user on a visible, created tab who still needs to sign a
        // contract, open or query an account, or log in to HS.
        return MMKVManager.isAppLogin()
                && isViewCreate && visible
                && (MMKVManager.needSignContract()
                || MMKVManager.needOpenAccount()
                || MMKVManager.needQueryAccount()
                || !MMKVManager.isHsLogin())
    }

    override fun getCampaignPopupsSuccess(data: ArrayList<BannerBean>) {
        // Dialogs from an earlier response are removed so a new batch does not pile up behind
        // them.
        if (DialogQueue.getInstance().hasDialogs()) {
            DialogQueue.getInstance().dismissAllAndClear()
        }
        for (i in data.indices) {
            // Priority is the list index, so the first banner gets 0, the next 1, and so on.
            DialogQueue.getInstance().enqueue(
                DialogEntry
                    .Builder()
                    .setDialog(
                        ImageAdDialog(
                            context,
                            data[i].jumpLink,
                            data[i].picAddress
                        )
                    ).setPriority(i).build()
            )
        }
        if (DialogQueue.getInstance().hasDialogs()) {
            // Dialogs stay queued even when not shown. Showing the top one also records the time,
            // which later isShowDialogTimeout checks use.
            if (AppUtils.isShowDialogTimeout() && visible) {
                DialogQueue.getInstance().showTopDialog()
                MMKVManager.setShowDialogTime()
            }
        }
    }

    override fun refreshHsLoginSuccess(refreshHsLoginBean: RefreshHsLoginBean, needShowMessage: Boolean) {
        LoginGate.handleLoginStatus(refreshHsLoginBean, context!!)
        if (needShowMessage) {
            // The toast shows only when the caller asked for messages and the account still needs
            // opening or querying.
            if (MMKVManager.needOpenAccount() || MMKVManager.needQueryAccount()) AppUtils.showShortToast("未开户")
        }
    }

    override fun getFundListSuccess(fundList: ArrayList<FundListBean>) {
        // Nothing is stored when the list is empty, so an earlier fundList is kept.
        if (fundList.size == 0) {
            AppUtils.showShortToast("账户数据为空！")
            return
        }
        this.fundList = fundList
        selectedFund = null
        // Marks every fund whose securityExchange is "K" and unmarks the rest. Because the loop
        // visits every fund, selectedFund ends as the last "K" fund: for [A:"P", B:"K", C:"K"] it
        // is C. The mapped results are discarded.
        fundList.map {
            it.checked = "K" == it.securityExchange
            if ("K" == it.securityExchange) {
                it.checked = true
                selectedFund = it
                return@map SuccessResult(Unit)
            } else
                return@map VoidResult
        }
        // With no "K" fund, the first fund is selected and checked.
        if (selectedFund == null) {
            selectedFund = this.fundList?.get(0)
            this.fundList?.get(0)?.checked = true
        }
        // The trade screen opens only when the selected fund has an exchange. Otherwise the same
        // empty-data toast shows.
        return if (selectedFund!!.securityExchange == null) AppUtils.showShortToast("账户数据为空！")
        else {
            VoidResult
            TradeActivity.start(
                context!!,
                PositionListDataWrapper(
                    4,
                    selectedFund!!.fundCode,
                    ArrayList(),
                    this.fundList,
                    null,
                    stockCode
                )
            )
        }
    }

    override fun getFundListFailed() {
        // Dropping the cache means a stale fund list is never reused after a failure.
        this.fundList = null
    }

    override fun getPurDataSuccess(data: SharesPrePurInfoEntity, sharesCode: String) {
        IpoSharesPurchaseSelectActivity.start(context!!, sharesCode, data)
    }

    override fun execute() {
        // Callback entry point: a silent reload with no spinner, ignored before the view exists.
        if (isViewCreate) {
            refreshData(false)
        }
    }

    /**
     * The SwipeRefreshLayout already shows its spinner on a pull, so only the reload is started.
     * The HS login check here is narrower than needsAccountSetup: it needs only app login and no
     * HS login.
     */
    override fun onRefresh() {
        disposeTimer()
        unsubscribeTopics()
        mPresenter.loadIpoData()
        if (MMKVManager.isAppLogin() && MMKVManager.isHsLogin().not()) {
            mPresenter.refreshHsLogin(false)
        }
    }

    private fun startTimer() {
        if (listData.isEmpty()) return
        // A non-null disposable means a timer already runs; disposeTimer nulls the field so a
        // later call can start a new one.
        if (timerDisposable == null) {
            // Ticks arrive on the main thread, so updateTimeStatus can change rows and the adapter
            // directly.
            timerDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    updateTimeStatus()
                }
        }
    }

    /**
     * Recomputes both countdowns for every subscribe and purchase row against the current time,
     * using the millis set by the add*Items builders.
     */
    private fun updateTimeStatus() {
        if (listData.isEmpty()) {
            return
        }
        val currentTimeMillis = System.currentTimeMillis()
        for (i in listData.indices) {
            val item = listData[i]
            // 3：预约条目，5：申购条目
            when (item.itemType) {
                IopListEntity.NEW_SUBSCRIBE,
                IopListEntity.NEW_PURCHASE -> {
                    // Only the subscribe and purchase rows have a countdown.
                    val hsData = when (item.itemType) {
                        IopListEntity.NEW_SUBSCRIBE -> item.sharesSubscribe
                        IopListEntity.NEW_PURCHASE -> item.sharesPurchase
                        else -> null
                    }
                    hsData?.apply {
                        val startMillis = startMillis
                        val endTimeStr = endMillis
                        // Before the start, the start countdown is shown. For example, with the
                        // start 30 s ahead, isStartStop is false and startMillisStr is formatted
                        // from those 30 s.
                        if (startMillis > currentTimeMillis) {
                            isStartStop = false
                            startMillisStr = AppUtils.formatDurationFull(currentTimeMillis, startMillis)
                        } else {
                            isStartStop = true
                        }
                        // The end countdown runs only once the start has passed and the end is
                        // still ahead. A row that has not started, or has ended, gets isEndStop
                        // true.
                        if (isStartStop && endTimeStr > currentTimeMillis) {
                            isEndStop = false
                            endMillisStr = AppUtils.formatDurationFull(currentTimeMillis, endTimeStr)
                        } else {
                            isEndStop = true
                        }
                        // The adapter is rebound after each countdown row is updated.
                        adapter?.replaceData(listData)
                    }
                }
            }
        }
    }

    private fun disposeTimer() {
        timerDisposable?.dispose()
        // Nulling the field is what allows startTimer to create a new timer.
        timerDisposable = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pushes belong to the visible rows, so they are dropped with the view. Their keys stay in
        // the map for a later re-subscribe.
        unsubscribeTopics()
        viewDisposable?.dispose()
    }

    /**
     * Disposes the live subscriptions but keeps every key, which subscribeTopic and
     * subscribeAllTopics rely on to know what to restore.
     */
    private fun unsubscribeTopics() {
        if (topicDisposables != null) {
            topicDisposables?.forEach {
                val disposable = it.value
                if (!disposable.isDisposed) {
                    println("IpoFragment unSubscribeTopic + ${it.key}")
                    disposable.dispose()
                }
            }
        } else {
            return
        }
    }

    override fun onResume() {
        super.onResume()

        // Only the visible tab restores pushes and the timer, because hidden tabs dropped them in
        // setUserVisibleHint.
        if (visible) {
            subscribeTopic()
            startTimer()
        }
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<SwipeRefreshLayout>(R.id.mIopSwipeRefreshLayout).isRefreshing =
            false
    }

    override fun onStop() {
        super.onStop()
        disposeTimer()
        // Pushes are dropped only if the tab was visible; a hidden tab already dropped them. The
        // timer stops either way.
        if (visible) {
            unsubscribeTopics()
        }
    }

    override fun onDestroy() {
        adapter?.onDataChanged()
        if (DialogQueue.getInstance().hasDialogs()) {
            DialogQueue.getInstance().dismissAllAndClear()
        }
        disposeTimer()
        unsubscribeTopics()
        // The map is emptied and nulled here, so the remembered codes are lost; initView creates a
        // fresh map.
        topicDisposables?.clear()
        topicDisposables = null
        super.onDestroy()
    }

    /**
     * 添加预约数据
     */
    private fun addSubscribeItems(
        listData: MutableList<IopListEntity>,
        subscribeData: ArrayList<SharesSubscribeBean>?
    ) {
        listData.add(IopListEntity(IopListEntity.NEW_SUBSCRIBE_HEADER))
        if (subscribeData.isNullOrEmpty()) {
            listData.add(IopListEntity(EmptyPageEntity("暂无预约")))
        } else {
            val currentTimeMillis = System.currentTimeMillis()
            for (bean in subscribeData) {
                // The expected offering time is formatted into a new DateFormatBean for display.
                bean.dateFormatBean =
                    DateFormatBean().also { AppUtils.fillDateFormat(bean.expectedOfferingTime, it) }
                bean.apply {
                    // The subscribe window comes from subscribeStart and subscribeEnd. The
                    // countdown fields are set now, so the first render already has text before
                    // the first timer tick, using the same rules as updateTimeStatus.
                    endMillis = AppUtils.parseDateTimeToMillis(bean.subscribeEnd)
                    startMillis = AppUtils.parseDateTimeToMillis(bean.subscribeStart)
                    if (startMillis > currentTimeMillis) {
                        isStartStop = false
                        startMillisStr = AppUtils.formatDurationFull(currentTimeMillis, startMillis)
                    } else {
                        isStartStop = true
                    }
                    if (isStartStop && endMillis > currentTimeMillis) {
                        isEndStop = false
                        endMillisStr = AppUtils.formatDurationFull(currentTimeMillis, endMillis)
                    } else {
                        isEndStop = true
                    }
                }
                listData.add(IopListEntity(bean))
            }
        }
    }

    private fun addPurchaseItems(
        listData: MutableList<IopListEntity>,
        purchaseData: ArrayList<SharesPurchaseBean>?
    ) {
        listData.add(IopListEntity(IopListEntity.NEW_PURCHASE_HEADER))
        if (purchaseData.isNullOrEmpty()) {
            listData.add(IopListEntity(EmptyPageEntity("暂无申购")))
        } else {
            val currentTimeMillis = System.currentTimeMillis()
            for (bean in purchaseData) {
                bean.apply {
                    // Purchase rows use the offering window, offeringTimeStart to offeringTimeEnd,
                    // with the same countdown rules as subscribe rows.
                    endMillis = AppUtils.parseDateTimeToMillis(offeringTimeEnd)
                    startMillis = AppUtils.parseDateTimeToMillis(offeringTimeStart)
                    if (startMillis > currentTimeMillis) {
                        isStartStop = false
                        startMillisStr = AppUtils.formatDurationFull(currentTimeMillis, startMillis)
                    } else {
                        isStartStop = true
                    }
                    if (isStartStop && endMillis > currentTimeMillis) {
                        isEndStop = false
                        endMillisStr = AppUtils.formatDurationFull(currentTimeMillis, endMillis)
                    } else {
                        isEndStop = true
                    }
                }
                listData.add(IopListEntity(bean))
            }
        }
    }

    /**
     * 添加暗盘数据
     */
    private fun addDarkPoolItems(darkData: ArrayList<DarkPoolBean>?) {
        listData.add(IopListEntity(IopListEntity.DARK_POOL_HEADER))
        if (darkData.isNullOrEmpty()) {
            listData.add(IopListEntity(EmptyPageEntity("暂无待上市")))
        } else {
            val currentTimeMillis = System.currentTimeMillis()
            darkData.forEach {
                listData.add(IopListEntity(it))
                // Live data applies only to logged-in users, rows with a stock code, and rows
                // whose darkDisk flag is "Y".
                if (MMKVManager.isAppLogin() && !TextUtils.isEmpty(it.stockCode) && "Y" == it.darkDisk) {
                    val startTime =
                        AppUtils.parseDateTimeToMillis(it.darkDiskTradeTime)
                    val endTime = AppUtils.parseDateTimeToMillis(it.darkDiskTradeEndTime)
                    // Once trading has started, a one-off snapshot is requested, even after the
                    // end time, so ended rows still show a price.
                    if (currentTimeMillis > startTime) {
                        mPresenter.querySnapshot("SEHK", it.stockCode!!)
                    }
                    // The push subscription is opened only strictly inside the trading window, and
                    // only when the code has no subscription or only a disposed one. A reload
                    // therefore does not open a second push for the same code.
                    if (currentTimeMillis > startTime && endTime > currentTimeMillis) {
                        if (topicDisposables!![it.stockCode!!.toInt().toString()] == null
                            || topicDisposables!![it.stockCode!!.toInt().toString()]!!.isDisposed
                        ) {
                            topicDisposables!!.put(
                                it.stockCode!!.toInt().toString(),
                                mPresenter.subscribeSnapshot("SEHK", it.stockCode!!.toInt().toString())
                            )
                        }
                    }
                }
            }
        }
    }
}
