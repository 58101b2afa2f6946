/*
 * Turns a list of IPO home-screen entities into rows of a multi-type RecyclerView: a banner,
 * subscription and purchase headers and items, dark-pool headers and items, and an empty page.
 * Each row's layout is picked by the entity's itemType, and bindItem fills it in. Taps that need
 * an account first pass through LoginGate.requireLogin, then open a web page or activity or call
 * one of the two listener interfaces the host supplies. Purchase taps also record the stock code
 * in a JSON map stored through MMKVManager and post a MainIPOEvent on the bus.
 * refreshSubscribeState rewrites the start and end flags on the same beans that bindItem reads to
 * pick labels and visibility.
 */
package com.brilanor.dxb.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.ext.setVisible
import app.util.AppUtils
import app.util.NumberUtils2
import app.quote.socket.LoginGate
import com.eightbitlab.rxbus.Bus
import com.brilanor.dxb.R
import com.brilanor.dxb.base.net.data.ipo.BannerBean
import com.brilanor.dxb.base.net.data.ipo.SharesHomeCommonBean
import com.brilanor.dxb.base.utils.MMKVManager
import com.brilanor.dxb.event.MainIPOEvent
import com.brilanor.dxb.ui.activity.WebActivity
import com.brilanor.dxb.ui.activity.ipo.IpoDetailActivity
import com.brilanor.dxb.ui.activity.ipo.IpoSharesPurchaseListActivity
import com.brilanor.dxb.ui.entity.ipo.IopListEntity
import com.brilanor.dxb.widgets.MainItemDarkPoolTopView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator

class IopMultipleItemAdapter(
    private val context: Context,
    list: MutableList<IopListEntity>?,
    private val purClickListener: PurchaseClickListener,
    private val darkTradeClickListener: DarkTradeClickListener
) :
    BaseMultiItemQuickAdapter<IopListEntity, BaseViewHolder>(list) {
    /**
     * Created on the first bind of a visible banner and kept afterwards; later data reaches the
     * banner through setDatas on the adapter the banner already holds.
     */
    private var bannerAdapter: BannerImageAdapter? = null

    init {
        // Each itemType of IopListEntity must match exactly one layout here and one branch in
        // bindItem, or the row is left unbound.
        addItemType(IopListEntity.BANNER, R.layout.item_iop_home_banner)
        addItemType(IopListEntity.NEW_SUBSCRIBE_HEADER, R.layout.item_iop_home_new_subscribe_header_view)
        addItemType(IopListEntity.NEW_SUBSCRIBE, R.layout.item_iop_home_new_subscribe_view)
        addItemType(IopListEntity.NEW_PURCHASE_HEADER, R.layout.item_iop_home_new_purchase_header_view);
        addItemType(IopListEntity.NEW_PURCHASE, R.layout.item_iop_home_new_purchase_view)
        addItemType(IopListEntity.DARK_POOL_HEADER, R.layout.item_iop_home_dark_pool_header_view)
        addItemType(IopListEntity.DARK_POOL, R.layout.item_iop_home_dark_pool_view)
        addItemType(IopListEntity.EMPTY_PAGE, R.layout.item_iop_home_empty_page_view)
    }

    fun onDataChanged() {
    }

    /**
     * Payloads are ignored and the row is read straight from mData, so a partial notify rebinds
     * the whole row, exactly as convert does.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: List<Any>) {
        val item = mData[position]
        bindItem(item, holder)
    }

    public override fun convert(holder: BaseViewHolder, item: IopListEntity) {
        bindItem(item, holder)
    }

    val appContext: Context
        get() = context

    /**
     * The identity check matters when a caller passes mData itself: clearing it first would empty
     * the source before addAll ran, so only the notify happens in that case.
     */
    override fun replaceData(data: Collection<IopListEntity>) {
        onDataChanged()
        if (data !== mData) {
            mData.clear()
            mData.addAll(data)
        }
        notifyDataSetChanged()
    }

    /**
     * Branches on the view type registered for the holder. Each branch reads only the nullable
     * payload field for its type, and a null payload leaves that branch's views unset.
     */
    private fun bindItem(item: IopListEntity, holder: BaseViewHolder) {
        when (holder.itemViewType) {
            IopListEntity.BANNER -> {
                val newBanner = holder.getView<Banner<BannerBean, BannerImageAdapter>>(R.id.homeBanner)
                // A null bannerData counts as size 0 and hides the banner, so the !! on the next
                // lines is reached only when the list has at least one entry.
                newBanner.setVisible((item.bannerData?.size ?: 0) > 0)
                if (newBanner.visibility == View.VISIBLE) {
                    if (bannerAdapter == null) {
                        bannerAdapter = BannerImageAdapter(context, item.bannerData!!)
                    }
                    // A recycled banner view keeps its adapter, so only its first bind attaches
                    // one; every later bind takes the else path.
                    if (newBanner.adapter ==null){
                        newBanner.setAdapter(bannerAdapter)
                    }else{  // 如果需要刷新需要先调用setDatas更新data，然后调用notifyDataSetChanged
                        newBanner.adapter.setDatas(item.bannerData)
                        newBanner.adapter.notifyDataSetChanged()
                    }

                    // Runs on every bind of a visible banner, creating a new CircleIndicator each
                    // time and restarting the banner.
                    newBanner.setIndicator(CircleIndicator(context)).start()
                }
            }
            IopListEntity.EMPTY_PAGE -> {
                // When emptyPage or tipMsg is null, the text view keeps whatever it already shows.
                item.emptyPage?.tipMsg?.let {  holder.setText(R.id.empty_tip_msg, it)  }
            }
            IopListEntity.NEW_SUBSCRIBE_HEADER -> {
                // The listener is replaced on every bind, and the record page opens only after the
                // login gate passes.
                holder.getView<TextView>(R.id.subscribeRecord).setOnClickListener {
                    LoginGate.requireLogin(context) {
                        WebActivity.start(context,"预约记录", "https://h5.example/yddxbh5/index.html#/yd/appointmentRecord", true)
                    }

                }
            }
            IopListEntity.NEW_SUBSCRIBE -> {
                holder.itemView.setOnClickListener {
                    LoginGate.requireLogin(context) {
                        WebActivity.start(context,"新股预约详情", "https://h5.example/yddxbh5/index.html?sharesCode=${item.sharesSubscribe?.sharesCode}#/yd/finAppointment", true)
                    }
                }
                item.sharesSubscribe?.let {
                    holder.setText(R.id.sharesName, it.sharesName)
                    // Sets the label and time for the started case first; the not-started branch
                    // below overwrites both with the start time and the "预约开始时间" label.
                    val expectedEndTime = if (TextUtils.isEmpty(it.subscribeEnd)) "----" else it.subscribeEnd
                    holder.setText(R.id.tvExpectedText, "预约截止时间")
                    holder.setText(R.id.expectedEndTime, expectedEndTime) // to 预约截至时间
                    val expectedOfferingTime =
                        if (TextUtils.isEmpty(it.dateFormatBean.formatDate)) "----" else it.dateFormatBean.formatDate
                    holder.setText(R.id.expectedOfferingTime, expectedOfferingTime)
                    // Both flags come from refreshSubscribeState. A start in the future gives
                    // startStop false, so the button is hidden and the start time shown; started
                    // but not ended shows the button; both true hides it.
                    val startStop = it.isStartStop
                    val endStop = it.isEndStop
                    if (!startStop) { // 申购未开始
                        holder.getView<LinearLayout>(R.id.ll_subscribe_yes).visibility = View.GONE
                        // This shadows the outer expectedEndTime, and its value is written into
                        // the same expectedEndTime view.
                        val expectedEndTime =
                            if (!TextUtils.isEmpty(it.subscribeStart)) it.subscribeStart else "----"
                        holder.setText(R.id.expectedEndTime, expectedEndTime)
                        holder.setText(R.id.tvExpectedText, "预约开始时间")
                    } else if (!endStop) { // 申购开始，没有结束
                        holder.getView<LinearLayout>(R.id.ll_subscribe_yes).visibility = View.VISIBLE
                    } else {
                        holder.getView<LinearLayout>(R.id.ll_subscribe_yes).visibility = View.GONE
                    }
                }
            }
            IopListEntity.NEW_PURCHASE_HEADER -> {
                holder.getView<TextView>(R.id.purchaseRecord).setOnClickListener {
                    LoginGate.requireLogin(context) {
                        IpoSharesPurchaseListActivity.start(mContext)
                    }
                }
            }

            IopListEntity.NEW_PURCHASE -> {
                holder.itemView.setOnClickListener {
                    // A tap does nothing when there is no purchase data or the offering has ended;
                    // otherwise it records the code and opens the detail page with a non-null
                    // sharesCode.
                    if (item.sharesPurchase == null) {
                        return@setOnClickListener
                    }
                    val endStop = item.sharesPurchase!!.isEndStop
                    if (endStop) {
                        return@setOnClickListener
                    }
                    item.sharesPurchase?.let {
                        it.sharesCode?.let { code ->
                            saveViewedCode(code)
                            IpoDetailActivity.start(mContext, code)
                        }
                    }
                }
                item.sharesPurchase?.let {
                    holder.setText(R.id.sharesName, it.sharesName)
                    val minPrice = it.minPrice
                    val maxPrice = it.maxPrice
                    var bidPrice = "----~----"
                    // The range is formatted only when both bounds are present; if either is null
                    // the placeholder "----~----" stays.
                    if (minPrice != null && maxPrice != null) {
                        val minPriceStr = NumberUtils2.formatNumber(minPrice.toDouble(), 4 + 60)
                        val maxPriceStr = NumberUtils2.formatNumber(maxPrice.toDouble(), 4 + 60)
                        bidPrice = "$minPriceStr~$maxPriceStr"
                    }
                    // The fee is taken as is or replaced by "----", then converted with toString
                    // for display.
                    val admissionPrice = it.admissionFee ?: "----"
                    holder.setText(R.id.biddingPrice, bidPrice)
                    holder.setText(R.id.admissionFee, admissionPrice.toString())
                    var endTime = "----"
                    if (!TextUtils.isEmpty(it.offeringTimeEnd)) {
                        endTime = it.offeringTimeEnd
                    }
                    // Like the subscribe branch, the end-time label is the default, and the
                    // not-started case swaps in "开始时间" and the start time.
                    holder.setText(R.id.tvPurchaseTime, "截止时间")
                    holder.setText(R.id.tvEndTime, endTime) // to 截止时间

                    val startStop = it.isStartStop
                    val endStop = it.isEndStop
                    if (!startStop) { // 申购未开始
                        holder.getView<LinearLayout>(R.id.ll_subscribe_yes).visibility = View.GONE
                        val startTime =
                            if (!TextUtils.isEmpty(it.offeringTimeStart)) it.offeringTimeStart else "----"
                        holder.setText(R.id.tvPurchaseTime, "开始时间")
                        holder.setText(R.id.tvEndTime, startTime)
                    } else if (!endStop) { // 申购开始，没有结束
                        holder.getView<LinearLayout>(R.id.ll_subscribe_yes).visibility = View.VISIBLE
                    } else {
                        holder.getView<LinearLayout>(R.id.ll_subscribe_yes).visibility = View.GONE
                    }

                     // Login is checked with the tapped view's context. The inner it is the stock
                     // code, which is recorded and then passed to purClickListener.
                     holder.getView<View>(R.id.subscribeList).setOnClickListener { v ->
                         LoginGate.requireLogin(v.context) {
                             item.sharesPurchase?.let {
                                 it.sharesCode?.let {
                                     saveViewedCode(it)
                                     purClickListener.onPurchaseClick(it)
                                 }
                             }
                         }
                    }
                }
            }
            // This header binds nothing dynamic.
            IopListEntity.DARK_POOL_HEADER -> {
            }
            IopListEntity.DARK_POOL -> {
                val mainItemHeadSocketView = holder.getView<MainItemDarkPoolTopView>(R.id.topView)
                item.darkPoolData?.let {
                    // The snapshot goes to the top view only when present; otherwise the view
                    // keeps what it was last given.
                    val billQuotation = it.querySnapshotEntity
                    if (null != billQuotation)
                        mainItemHeadSocketView.setData(billQuotation)
                    val sharesCode = it.stockCode + " " + it.stockName
                    holder.setText(R.id.sharesName, sharesCode)
                    // Zero means no value: 0.0 shows "----", while 12.5 shows "12.5". The signing
                    // rate is formatted by toPercent and gets a "%" suffix.
                    val multipleStr =
                        if (0.0 == it.subscriptionMultiple) "----" else it.subscriptionMultiple.toString()
                    holder.setText(R.id.tv_multiples, multipleStr)
                    val probability =
                        if (0.0 == it.oneHandSigningRate) "----" else NumberUtils2.toPercent(it.oneHandSigningRate)
                            .toString() + "%"
                    holder.setText(R.id.tv_onehand_probability, probability)

                    val time = if (TextUtils.isEmpty(it.darkDiskTradeTime)) "----" else AppUtils.formatDateOnly(
                        it.darkDiskTradeTime
                    )
                    holder.setText(R.id.tv_trading_time, time)

                    val massTime =
                        if (!TextUtils.isEmpty(it.tradeTime)) AppUtils.formatDateOnly(it.tradeTime) else "----"
                    holder.setText(R.id.tv_market_time, massTime)
                    holder.setVisible(R.id.tv_dark_pool_tag, "Y" == it.darkDisk)

                    // 状态：1：待公布，2：已公布中签，3：暗盘未开启，4：暗盘交易中，5：暗盘已收盘；
                    // 判断 synStatus  COMPLETE：已更新
                    // 判断 DarkDisk 是否暗盘 Y:是

                    val currentTimeMillis = System.currentTimeMillis()
                    // The status is worked out again on every bind and overwrites the stored
                    // value. Example with COMPLETE and darkDisk "Y", a window of 10:00 to 16:00:
                    // at 09:00 it gives 2, at 12:00 it gives 4, and after 16:00 it gives 5. A
                    // status other than COMPLETE gives 1.
                    if("COMPLETE" == it.synStatus){
                        if ("Y" == it.darkDisk) {
                            val startTime = AppUtils.parseDateTimeToMillis(it.darkDiskTradeTime)
                            val entTime = AppUtils.parseDateTimeToMillis(it.darkDiskTradeEndTime)
                            if (startTime > currentTimeMillis) {
                                it.status = 2
                            } else if (entTime > currentTimeMillis) {
                                it.status = 4
                            } else {
                                it.status = 5
                            }
                        } else {
                            it.status = 2
                        }
                    }else{
                        it.status = 1
                    }
                    // The trade button is hidden while results are pending or just published (1 or
                    // 2) and shown in the dark-pool states.
                    if (it.status == 1 || it.status == 2){
                        holder.setVisible(R.id.subscribeList,false)
                    }else{
                        holder.setVisible(R.id.subscribeList,true)
                    }
                    var statusString: String? = null
                    var textColor = 0
                    when (it.status) {
                        1 -> {
                            // A formatDate result of "0" is treated as no date, so the placeholder
                            // prefix is shown.
                            statusString = if ("0" == NumberUtils2.formatDate(it.depositDate)) {
                                "----公布结果"
                            } else {
                                NumberUtils2.formatDate(it.depositDate) + "公布结果"
                            }
                            textColor = context.resources.getColor(R.color._999999)
                        }
                        2 -> {
                            statusString = "已公布中签"
                            textColor = context.resources.getColor(R.color._333333)
                        }
                        3 -> {
                            statusString = "待开市"
                            textColor = context.resources.getColor(R.color._999999)
                        }
                        4 -> {
                            statusString = "暗盘交易中"
                            textColor = context.resources.getColor(R.color._4C8DF7)
                        }
                        5 -> {
                            statusString = "暗盘已收盘"
                            textColor = context.resources.getColor(R.color._999999)
                        }
                    }
                    holder.setText(R.id.tv_status, statusString)
                    holder.setTextColor(R.id.tv_status, textColor)
                    // The listener is set even while the button is hidden, and passes only
                    // stockCode, after login, to darkTradeClickListener.
                    holder.getView<View>(R.id.subscribeList).setOnClickListener { v ->
                        LoginGate.requireLogin(v.context) {
                            item.darkPoolData?.stockCode?.let {
                                darkTradeClickListener.onDarkTradeClick(it)
                            }
                        }
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Walks every subscribe and purchase row and compares now with its startMillis and endMillis.
     * With now=1000: start=5000 gives isStartStop false, a countdown
     * formatDurationFull(1000,5000), and isEndStop true; start=500, end=3000 gives started and not
     * ended, with an end countdown; end=800 gives both true. Nothing is notified, so rows change
     * only when they are next bound.
     */
    private fun refreshSubscribeState(needDuration: Boolean) {
        if (mData.isEmpty()) return
        val count = mData.size
        val nowMillis = System.currentTimeMillis()
        for (i in 0 until count) {
            val entity = mData[i]
            val type = entity.itemType
            var data: SharesHomeCommonBean? = null
            if (type == IopListEntity.NEW_SUBSCRIBE) {
                data = entity.sharesSubscribe
            } else if (type == IopListEntity.NEW_PURCHASE) {
                data = entity.sharesPurchase
            }
            if (data != null) {
                val startMillis = data.startMillis
                val endMillis = data.endMillis
                if (startMillis > nowMillis) { // 申购未开始
                    data.isStartStop = false
                    data.startMillisStr = AppUtils.formatDurationFull(nowMillis, startMillis)
                } else {
                    data.isStartStop = true
                }

                // 申购开始，判断结束
                if (data.isStartStop) {
                    if (endMillis > nowMillis) {
                        data.isEndStop = false
                        data.endMillisStr = AppUtils.formatDurationFull(nowMillis, endMillis)
                    } else {
                        data.isEndStop = true
                    }
                } else {
                    // Setting isEndStop to true for a row that has not started is consistent,
                    // because bindItem tests startStop first and hides the button either way.
                    data.isEndStop = true
                }
            }
        }
    }

    interface PurchaseClickListener {

        /**
         * Called with the stock code after login and after the code has been recorded as viewed.
         */
        fun onPurchaseClick(code: String)
    }

    interface DarkTradeClickListener {

        /**
         * Called with the dark-pool stockCode after login.
         */
        fun onDarkTradeClick(code: String)
    }

    /**
     * Reads the stored JSON map, sets the code to true and writes it back, so recording the same
     * code twice only rewrites it. If the stored value is missing or cannot be parsed, the
     * exception is swallowed and the map starts empty, so the write keeps only this code.
     */
    private fun saveViewedCode(code: String) {
        val gson = Gson()
        var map = HashMap<String, Boolean>()
        try {
            map =
                gson.fromJson(MMKVManager.getMainIpoItem(), HashMap::class.java) as HashMap<String, Boolean>
        } catch (e: Exception) {
        }

        map[code] = true
        val result = gson.toJson(map)
        MMKVManager.setMainIpoItem(result)
        // Sent after the write on every call, including repeats, so subscribers reading MMKV
        // already see the new code.
        Bus.send(MainIPOEvent())
    }
}
