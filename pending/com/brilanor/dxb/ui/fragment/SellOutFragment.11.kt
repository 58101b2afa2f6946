package com.brilanor.dxb.ui.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.text.Html
import android.text.TextUtils
import android.view.View
import app.presenter.SellOutPresenter
import app.quote.socket.ParamStore
import app.common.core.util.ext.dpToPx
import app.common.core.util.ext.setVisible
import com.brilanor.dxb.R
import com.brilanor.dxb.base.net.data.BrokerEntity
import com.brilanor.dxb.base.net.data.BrokerQueueEntity
import com.brilanor.dxb.base.net.data.FundListBean
import com.brilanor.dxb.base.net.data.PositionListEntity
import com.brilanor.dxb.base.net.data.PreConfirmOrderEntity
import com.brilanor.dxb.base.net.data.PreQueryOrderEntity
import com.brilanor.dxb.base.ui.fragment.BaseMvpFragment
import com.brilanor.dxb.event.NeedRefreshPositionListEvent
import com.brilanor.dxb.ui.activity.WebActivity
import com.brilanor.dxb.ui.adapter.BuyingAndSellingAgentAdapter
import com.brilanor.dxb.ui.entity.iop.BuyingAndSellingAgentListEntity
import com.brilanor.dxb.ui.view.SellOutView
import com.flyco.tablayout.listener.OnTabSelectListener
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_sellout.*
import java.math.BigDecimal
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

/**
 * 描述：持仓卖出
 */
class SellOutFragment : BaseMvpFragment<SellOutPresenter>(), SellOutView, View.OnClickListener, OnTabSelectListener {
    /**
     * needStop is raised before unsubscribing, so callbacks that check it stop work while the
     * subscriptions are torn down.
     */
    override fun onDestroy() {
        needStop = true
        unSubKLine()
        unSubscribeTopic()
        disposableMap?.clear()
        // After this the map is null, so any later disposableMap!! call in a success callback
        // throws.
        disposableMap = null
        d.g.a.b.e.e(NeedRefreshPositionListEvent())
        super.onDestroy()
    }

    override val isBindEventBusHere: Boolean
        get() = true

    private var buyingAgentFiveAdapter: BuyingAndSellingAgentAdapter? = null
    private var sellingAgentFiveAdapter: BuyingAndSellingAgentAdapter? = null
    private var currentAccount: FundListBean? = null
    private var disposableMap: ConcurrentHashMap<String, Disposable>? = null
    private var mView: View? = null
    private var entrustNumber: Int = 0
    private var priceShares: Double = 0.0
    private var totalShares: Long = 0
    private var totalHands: Long = 0
    private var chosenPositionEntity: PositionListEntity? = null
    private var countNum: Long = 0
    private var preQueryEntity: PreQueryOrderEntity? = null
    private var preConfirmOrderEntity: PreConfirmOrderEntity? = null
    var exchangeType = ""
    var positionEntity: PositionListEntity? = null
    var isFromPositionList = false

    private var needStop = false
    private var needTextQuery = true
    private var securityCode = ""//作为每次刷新持仓列表的依据，每卖出一个标的后清空
    private var darkFlag = ""
    private var exchange = ""
    private var lastPrice = ""
    private var entrustProp = ""
    private var isVip = false
    private var isBuy = true

    private val brokerQueueBuyList = ArrayList<BrokerEntity>()
    private val brokerQueueSellList = ArrayList<BrokerEntity>()
    private val multiDataBuyFive = ArrayList<BuyingAndSellingAgentListEntity>()
    private val multiDataSellFive = ArrayList<BuyingAndSellingAgentListEntity>()
    private val multiDataBuyTen = ArrayList<BuyingAndSellingAgentListEntity>()
    private val multiDataSellTen = ArrayList<BuyingAndSellingAgentListEntity>()
    private val multiDataBuyForty = ArrayList<BuyingAndSellingAgentListEntity>()
    private val multiDataSellForty = ArrayList<BuyingAndSellingAgentListEntity>()
    private var CONTRACT_REQUEST_CODE = 0

    override fun getLayoutResId(): Int = R.layout.fragment_sellout
    private var isVisibleToUser = false

    override fun onTabSelect(position: Int) {
        // Tab 5 never becomes the selected tab: the pager and strip are put back on the current
        // tab and a popup is shown instead.
        if (position == 5) {
            val currentTab = tab.currentTab
            viewpager.currentItem = currentTab
            tab.setCurrentTab(currentTab, false)
            mView?.run { showPopupWindow(this) }
        } else {
            tab.setCurrentTab(position, false)
        }
    }

    override fun onTabReselect(position: Int) {
        if (position == 5) {
            val currentTab = tab.currentTab
            viewpager.currentItem = currentTab
            tab.setCurrentTab(currentTab, false)
            mView?.run { showPopupWindow(this) }
        }
    }

    override fun onResume() {
        super.onResume()
        mPresenter.queryMarketStatus()
        // afterChose runs only once per hand-over from the position list, because the flag is
        // cleared straight after.
        positionEntity?.run {
            if (isFromPositionList) {
                afterChose(this)
                isFromPositionList = false
            }
        }
        if (isVisibleToUser) {
            subscribeTopic()
            // The K-line is refreshed only while its container is shown, matching the
            // unsubscription done in onStop.
            if (llKchart.visibility == View.VISIBLE) {
                upDateKline()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        if (isVisibleToUser) {
            unSubscribeTopic(false)
            unSubKLine()
        }
    }



    @SuppressLint("SetTextI18n")
    override fun preQueryFailed() {
        needTextQuery = true
        mTvNumToSell.text = Html.fromHtml(getString(R.string.condition_order_num_to_sell, "--"))
        if (chosenPositionEntity?.securityExchange == "K") {
            mTvFinalAmount.text = Html.fromHtml(getString(R.string.sell_out_final_amount, getFinalAmountStr(priceShares)))
        } else {
            mTvFinalAmount.text = Html.fromHtml(getString(R.string.sell_out_final_amount_rmb, getFinalAmountStr(priceShares)))
        }
    }

    override fun preQuerySuccess(preQueryEntity: PreQueryOrderEntity, isBuy: Boolean) {
        needTextQuery = true
        // This reads the field this.isBuy, while the branch further down reads the isBuy
        // parameter, which shadows it.
        entrustNumber = if (this.isBuy) preQueryEntity.buyUnit.toInt() else preQueryEntity.sellUnit.toInt()
        this.preQueryEntity = preQueryEntity
        darkFlag = preQueryEntity.darkFlag
        lastPrice = preQueryEntity.lastPrice
        // Exchange codes map to market names, for example "K" gives "SEHK"; any other code gives
        // an empty name.
        exchange = when (exchangeType) {
            "K" -> "SEHK"
            "t" -> "SSE"
            "v" -> "SZSE"
            else -> ""
        }
        if (preQueryEntity.entrustProps?.size ?: 0 > 0) {
            mImageArrow.setVisible(true)
            // The default order type is "e" for exchange K and "h" otherwise. If neither is
            // offered, the first entry of entrustProps is used.
            when (currentAccount?.securityExchange) {
                "K" -> {
                    preQueryEntity.entrustProps?.map {
                        if (it.code == "e") {
                            mTvType.text = it.name
                            entrustProp = it.code
                            it.checked = true
                        }
                    }
                }
                else -> {
                    preQueryEntity.entrustProps?.map {
                        if (it.code == "h") {
                            mTvType.text = it.name
                            entrustProp = it.code
                            it.checked = true
                        }
                    }
                }
            }
            if (TextUtils.isEmpty(mTvType.text)) {
                mTvType.text = preQueryEntity.entrustProps!![0].name
                entrustProp = preQueryEntity.entrustProps!![0].code
                preQueryEntity.entrustProps!![0].checked = true
            }
            // The price input is hidden for order types "w" and "d".
            mClPrice.setVisible(entrustProp != "w" && entrustProp != "d")
        }
        mPresenter.querySnapshot(exchange, securityCode, entrustProp,preQueryEntity.darkFlag)
        // Streams are keyed by prefix plus securityCode, so onDestroy can reach and clear them
        // together.
        disposableMap!!.put("SnapShot" + securityCode, mPresenter.subscribeSnapshot(exchange, securityCode))
        if (!isBuy) {
            totalShares = preQueryEntity.enableAmount.toLong()
            // Gives whole lots only. For example, 2000 shares with a unit of 500 gives 4. A unit
            // of 0 makes this division throw.
            totalHands = totalShares / entrustNumber
            updateValue(getCurrencyPrefixWithoutPoint(chosenPositionEntity?.currency), preQueryEntity.enableAmount, preQueryEntity.lastPrice)
            //暗盘京策略开启或者VIP权限开启，的时候才去查询五档
            if ((preQueryEntity.darkFlag == "Y" || isVip) && exchangeType == "K") {
                mPresenter.queryOrderBook(exchange, securityCode)
                mPresenter.queryBrokerQueue(exchange, securityCode)
                disposableMap!!.put("OrderBook" + securityCode, mPresenter.subscribeOrderBook(exchange, securityCode))
                disposableMap!!.put("BrokerBook" + securityCode, mPresenter.subscribeBrokerQueue(exchange, securityCode))
            }
        } else {
            // With no entrust types or no account, the method returns early and skips
            // delayTipsDisplay and the scroll.
            if (preQueryEntity.entrustProps == null) return
            if (preQueryEntity.entrustProps!!.size == 0 || currentAccount == null) return
            //暗盘或者VIP需要显示五档,否则显示默认布局
            if ((preQueryEntity.darkFlag == "Y" || isVip) && exchangeType == "K") {
                mPresenter.queryOrderBook(exchange, securityCode)
                mPresenter.queryBrokerQueue(exchange, securityCode)
                disposableMap!!.put("OrderBook" + securityCode, mPresenter.subscribeOrderBook(exchange, securityCode))
                disposableMap!!.put("BrokerBook" + securityCode, mPresenter.subscribeBrokerQueue(exchange, securityCode))
            } else {
                mLlBuyAndSellFiveStalls.setVisible(false)
                mTempView.setVisible(true)
            }
        }
        delayTipsDisplay()

        if (isVip && TextUtils.equals("K", exchangeType) && !TextUtils.equals("Y", darkFlag)) {
            if (llKchart.visibility == View.VISIBLE) {
            }
        }
        mScrollView.smoothScrollTo(0,dpToPx(-104f))
    }

    override fun queryBrokerQueueFailed() {
        buyingAgentFiveAdapter?.notifyDataSetChanged()
        sellingAgentFiveAdapter?.notifyDataSetChanged()
    }

    override fun preConfirmSuccess(preConfirmOrderEntity: PreConfirmOrderEntity) {
        this.preConfirmOrderEntity = preConfirmOrderEntity
        // A dark order first opens the agreement page; the confirm dialog is not shown on this
        // path.
        if (preConfirmOrderEntity.dark == "Y") {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("PAGE_NAME", "暗盘协议")
            intent.putExtra("PAGE_URL", "https://h5.example/#/agreement/index")
            intent.putExtra("hideTitleLayout",true)
            startActivityForResult(intent, CONTRACT_REQUEST_CODE)
        } else {
            showConfirmDialog(darkFlag, preConfirmOrderEntity.orderPasswordToken)
        }
    }

    override fun queryBrokerQueueSuccess(brokerQueueEntity: BrokerQueueEntity, isFromQuery: Boolean) {
        // The code is compared without leading zeros, for example "00700" becomes "700". A
        // securityCode that is not numeric makes toInt throw.
        if (brokerQueueEntity.instrumentCode != securityCode.toInt().toString()) {
            return
        }
        brokerQueueEntity.directionQueueList?.map { directionQueue ->
            when (directionQueue.direction) {
                "0" -> {
                    val directionBuyQueue = directionQueue.brokerQueue
                    // 买盘数据排序，降序
                    directionBuyQueue?.sortByDescending { it[1] }
                    if (brokerQueueBuyList.size > 0) {
                        brokerQueueBuyList.clear()
                    }
                    directionBuyQueue?.map {
                        var str: String = it[1]
                        // Codes shorter than 4 characters are left-padded with zeros, for example
                        // "12" becomes "0012". Codes starting with "-" are kept as they are. The
                        // name lookup still uses the unpadded it[1].
                        if (str.length < 4 && !str.startsWith("-")) {
                            val num = 4 - str.length
                            (0 until num).forEach { str = "0$str" }
                        }
                        brokerQueueBuyList.add(BrokerEntity(it[0], str, ParamStore.getLazyInstance()[it[1]]))
                    }
                    if (multiDataBuyFive.size > 0) {
                        multiDataBuyFive.clear()
                    }
                    // prepareBuyData returns one shared list that is cleared on every call, so
                    // each result is copied with addAll before the next call.
                    multiDataBuyFive.addAll(prepareBuyData(5))
                    if (multiDataBuyTen.size > 0) {
                        multiDataBuyTen.clear()
                    }
                    multiDataBuyTen.addAll(prepareBuyData(10))
                    if (multiDataBuyForty.size > 0) {
                        multiDataBuyForty.clear()
                    }
                    multiDataBuyForty.addAll(prepareBuyData(40))
                }
                "1" -> {
                    val directionSellQueue = directionQueue.brokerQueue
                    // 卖盘数据排序，升序
                    directionSellQueue?.sortBy { it[1] }
                    if (brokerQueueSellList.size > 0) {
                        brokerQueueSellList.clear()
                    }
                    directionSellQueue?.map {
                        var str: String = it[1]
                        // On the sell side, codes starting with "+" are also left unpadded.
                        if (str.length < 4 && !str.startsWith("+")  && !str.startsWith("-")) {
                            val num = 4 - str.length
                            (0 until num).forEach { str = "0$str" }
                        }
                        brokerQueueSellList.add(BrokerEntity(it[0], str, ParamStore.getLazyInstance()[it[1]]))
                    }
                    if (multiDataSellFive.size > 0) {
                        multiDataSellFive.clear()
                    }
                    multiDataSellFive.addAll(prepareSellData(5))
                    if (multiDataSellTen.size > 0) {
                        multiDataSellTen.clear()
                    }
                    multiDataSellTen.addAll(prepareSellData(10))
                    if (multiDataSellForty.size > 0) {
                        multiDataSellForty.clear()
                    }
                    multiDataSellForty.addAll(prepareSellData(40))
                }
                else -> {
                }
            }
        }
        // The agent panel is only ever shown here; it is never hidden by this method.
        if ((multiDataBuyFive.isNotEmpty() || multiDataSellFive.isNotEmpty()) && mLlAgent.visibility == View.GONE) {
            mLlAgent.setVisible(true)
        }
        setDataToView(isFromQuery)
    }

    private val multiListBuy = ArrayList<BuyingAndSellingAgentListEntity>()
    private val multiListSell = ArrayList<BuyingAndSellingAgentListEntity>()
    /**
     * Groups entries by price into at most x distinct price levels, and the count field holds how
     * many entries share that price. For example, with x = 5 and prices [a, a, b], the rows are
     * (1, a, 2) and (2, b, 1). Entries are skipped once x levels exist, even when their price
     * matches an existing row. The list is always padded to 50 rows with blank entries.
     */
    private fun prepareBuyData(x: Int): MutableList<BuyingAndSellingAgentListEntity> {
        multiListBuy.clear()
        brokerQueueBuyList.let {
            var k = 0
            for (i in it.indices) {
                // Once k reaches x, no more rows are created and no more counts are added.
                if (k != x) {
                    val isSame = multiListBuy.any { item -> item.price == it[i].price }
                    if (isSame) {
                        multiListBuy.find { multiData -> multiData.price == it[i].price }
                                ?.let { data -> data.count += 1 }
                    } else {
                        multiListBuy.add(BuyingAndSellingAgentListEntity(k + 1, it[i].price, BigDecimal(it[i].power).toPlainString(), 1))
                        k++
                    }
                }
            }
        }
        val size = multiListBuy.size
        for (j in 0 until 50 - size) {
            multiListBuy.add(BuyingAndSellingAgentListEntity(multiListBuy.size + j + 1, "", "", 0))
        }
        return multiListBuy
    }

    /**
     * Same grouping as prepareBuyData, but the blank rows are inserted at the front, so the filled
     * levels sit at the end of the 50 rows.
     */
    private fun prepareSellData(x: Int): MutableList<BuyingAndSellingAgentListEntity> {
        multiListSell.clear()
        brokerQueueSellList.let {
            var k = 0
            for (i in it.indices) {
                if (k != x) {
                    val isSame = multiListSell.any { item -> item.price == it[i].price }
                    if (isSame) {
                        multiListSell.find { multiData -> multiData.price == it[i].price }
                                ?.let { data -> data.count += 1 }
                    } else {
                        multiListSell.add(BuyingAndSellingAgentListEntity(k + 1, it[i].price, BigDecimal(it[i].power).toPlainString(), 1))
                        k++
                    }
                }
            }
        }
        val size = multiListSell.size
        for (j in 0 until 50 - size) {
            // Each insert goes at index 0, which shifts the filled levels toward the end.
            multiListSell.add(0, BuyingAndSellingAgentListEntity(j + 1, "", "", 0))
        }
        for (m in 50 - size until 50) {
            multiListSell.find { it.level == m }?.level = 50 - m
        }
        return multiListSell
    }


}
