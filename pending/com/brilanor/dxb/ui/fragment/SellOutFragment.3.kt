package com.brilanor.dxb.ui.fragment

import android.annotation.SuppressLint
import android.text.Html
import android.view.View
import androidx.core.view.forEachIndexed
import com.brilanor.dxb.R
import com.brilanor.dxb.base.net.data.BrokerEntity
import com.brilanor.dxb.base.net.data.FundListBean
import com.brilanor.dxb.base.net.data.PreQueryOrderEntity
import com.brilanor.dxb.base.net.data.PriceChooseListEntity
import com.brilanor.dxb.base.net.data.StockBuyingAndSellingAgentEntity
import com.brilanor.dxb.base.ui.fragment.BaseMvpFragment
import com.brilanor.dxb.event.SocketReconnectSuccessEvent
import com.brilanor.dxb.ui.adapter.PriceChoosePopAdapter
import com.brilanor.dxb.ui.entity.iop.BuyingAndSellingAgentListEntity
import com.brilanor.dxb.ui.view.SellOutView
import app.presenter.SellOutPresenter
import app.ext.setVisible
import eventbus.EventBus
import eventbus.EventBusExt
import tablayout.listener.OnTabSelectListener
import reactive.android.schedulers.AndroidSchedulers
import reactive.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_sell_out.*

@SuppressLint("CheckResult", "SetTextI18n")
class SellOutFragment : BaseMvpFragment<SellOutPresenter>(),
    SellOutView, View.OnClickListener, OnTabSelectListener {
    private var entrustNumber = 0
    private var totalHands: Long = 0
    private var currentAccount: FundListBean? = null

    private var exchangeType = ""
    private var currencyPrefix = ""
    private var currentSelectStockSecurityExchange= ""
    private var securityName = ""
    private var securityCodeTitle = ""
    private var preQueryEntity:PreQueryOrderEntity? = null
    private var buyOneStall: Double? = null
    private var sellOneStall: Double? = null
    private val brokerQueueBuyList: MutableList<BrokerEntity> = mutableListOf()
    private val brokerQueueSellList: MutableList<BrokerEntity> = mutableListOf()
    private var numShares : Double = 0.0
    private var priceShares:Double = 0.0
    private var price = 0.0
    private var availableShares : Double = 0.0
    private var priceChooseDataList:MutableList<PriceChooseListEntity> = mutableListOf()
    private var priceChoosePopAdapter: PriceChoosePopAdapter? = null
    private var isShowingNoPriceRemind: Boolean = false
    private var isStockListPopClosed: Boolean = false
    private var isBuy = true


    // Blank code, price or quantity disables the button. A price starting with "." also disables
    // it, even though ".5" would parse. Text that is not a number throws NumberFormatException.
    private fun isBtnEnable() =
        if (mTvCode.text.isNullOrEmpty() || mEtPrice.text.isNullOrEmpty() || mEtNum.text.isNullOrEmpty()) {
            false
        } else {
            mEtNum.text.trim().toString().toDouble() > 0 && (
                !mEtPrice.text.trim().toString().startsWith(".") &&
                        mEtPrice.text.trim().toString().toDouble() > 0)
        }

    @SuppressLint("SetTextI18n")
    private fun prepareBuyData(size:Int): List<BuyingAndSellingAgentListEntity> {
        // 创建ArrayList存储BuyingAndSellingAgentListEntity
        val list = ArrayList<BuyingAndSellingAgentListEntity>()
        val mList = ArrayList<BrokerEntity>()

        // 1. 按照pop的值进行分组
        val groupedBrokers = brokerQueueBuyList.groupBy { it.pop }

        // 2. 根据每个组中的第一个元素添加showTag=true
        for ((pop, _) in groupedBrokers) {
            // groupBy keeps first-seen key order and each group's original order, so mList lists
            // brokers by first appearance of their pop level, not sorted by pop.
            val brokers = groupedBrokers[pop]
            if (brokers != null) {
                // Groups from groupBy are never empty, so index 0 always exists. This mutates the
                // shared BrokerEntity, so the flag stays set on later calls.
                brokers[0].showTag = true  // 给每个组的第一个元素设置showTag为true
                //更新数据源
                mList.addAll(brokers)
            }
        }

        // 使用for循环遍历mList来创建BuyingAndSellingAgentListEntity
        for (i in 0 until mList.size) {
            //只需要取前size条数据
            if (i == size){
                break
            }

            // The displayed level is pop plus one, so pop 0 shows as "1"; toInt() drops any
            // fraction of pop.
            val item = StockBuyingAndSellingAgentEntity(
                quoteSteadyTag = (mList[i].pop.toInt() + 1).toString(),
                price = mList[i].code, // 根据index调整
                final = mList[i].name, // 根据index调整
                popVisible = mList[i].showTag,
                color = R.color._E8F1FF,
                backgroundResource = R.drawable.bg_list_order_blue
            )
            list.add(BuyingAndSellingAgentListEntity(item, null, 1))
        }

        // Blank rows keep the list at exactly size entries, so the layout always has the same row
        // count, e.g. size 10 with 3 brokers gives 3 real rows and 7 blanks.
        if (list.size < size){
            //如果数据不足size条则需要填充
            for (i in 0 until size-list.size) {
                val item = StockBuyingAndSellingAgentEntity(
                    quoteSteadyTag = "",
                    price = "",
                    final = "",
                    popVisible = false,
                    color = R.color._E8F1FF,
                    backgroundResource = R.drawable.bg_list_order_blue
                )
                list.add(BuyingAndSellingAgentListEntity(item, null, 1))
            }
        }
        // After the break and padding the list already has size entries, so take(size) only
        // matters when size is negative, giving an empty list.
        return list.take(size) // 取前size个作为buyData
    }

    private fun prepareSellData(size:Int): List<BuyingAndSellingAgentListEntity> {
        val list = ArrayList<BuyingAndSellingAgentListEntity>()
        val mList = ArrayList<BrokerEntity>()

        // 1. 按照pop的值进行分组
        val groupedBrokers = brokerQueueSellList.groupBy { it.pop }

        // 2. 根据每个组中的第一个元素添加showTag=true
        for ((pop, _) in groupedBrokers) {
            // Same grouping as the buy side: groups follow first-seen pop order and each group's
            // first broker gets the tag.
            val brokers = groupedBrokers[pop]
            if (brokers != null) {
                brokers[0].showTag = true  // 给每个组的第一个元素设置showTag为true
                //更新数据源
                mList.addAll(brokers)
            }
        }

        // 使用for循环遍历mList来创建BuyingAndSellingAgentListEntity
        for (i in 0 until mList.size) {
            //只需要取前size条数据
            if (i == size){
                break
            }
            // Sell rows differ from buy rows only in their orange colour and background.
            val item  = StockBuyingAndSellingAgentEntity(
                quoteSteadyTag = (mList[i].pop.toInt() + 1).toString(),
                price = mList[i].code, // 根据index调整
                final = mList[i].name, // 根据index调整
                popVisible = mList[i].showTag,
                color = R.color._FFF4E6,
                backgroundResource = R.drawable.bg_list_order_orange
            )
            list.add(BuyingAndSellingAgentListEntity(item, null, 1))
        }


        // Pads with blank orange rows so the sell column matches the buy column in length.
        if (list.size < size){
            //如果数据不足size条则需要填充
            for (i in 0 until size - list.size) {
                val item = StockBuyingAndSellingAgentEntity(
                    quoteSteadyTag = "",
                    price = "",
                    final = "",
                    popVisible = false,
                    color = R.color._FFF4E6,
                    backgroundResource = R.drawable.bg_list_order_orange
                )
                list.add(BuyingAndSellingAgentListEntity(item, null, 1))
            }
        }
        return list.take(size) // 取前size个作为sellData
    }

    // The subscription is bound to this fragment's lifecycle, so it ends with the fragment and
    // does not leak.
    private fun registerEvent() {
        //Socket重连成功后重新订阅，K线可见时刷新K线
        val disposable = EventBus.getDefault().ofType(SocketReconnectSuccessEvent::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                subscribeTopic()
                // The K-line is refreshed only while its panel is visible, so a hidden chart does
                // not trigger requests after a reconnect.
                if (llKchart.visibility == View.VISIBLE) {
                    upDateKline()
                }
            }
        EventBusExt.bindLifecycle(disposable, this)
    }



    // The K-line is hidden and unsubscribed before the fields are cleared. The stock code edit is
    // kept unless needResetStockEdit is true, so a caller can reset the order while keeping the
    // typed code.
    private fun resetData(needResetStockEdit: Boolean) {
        llKchart.visibility = View.GONE
        unSubKLine()
        mTvType.text = ""
        mTvCode.text = ""
        mEtPrice.setText("")
        mEtNum.setText("")
        resetPriceText()
        if (needResetStockEdit) {
            mEtStockCode.setText("")
        }
        // Exchange "K" uses the plain amount string and every other exchange, including a null
        // account, uses the RMB variant.
        mTvFinalAmount.text =
            if (currentAccount?.securityExchange == "K")
                Html.fromHtml(getString(R.string.sell_out_final_amount, "0.00"))
            else
                Html.fromHtml(getString(R.string.sell_out_final_amount_rmb, "0.00"))
        preQueryEntity = null
        setVisible(mStockShow, false)
        setVisible(mViewCodeLine, false)
        setVisible(mLlBuyAndSellFiveStalls, false)
        setVisible(mTempView, true)
        setButtonEnable(false)
        // context!! throws if this runs after the fragment is detached.
        mTvNumToSell.text = Html.fromHtml(
            if (isBuy) context!!.getString(R.string.sell_out_num_to_buy, "-")
            else context!!.getString(R.string.sell_out_num_to_sell, "-")
        )
        mRgWarehouseType.clearCheck()
        // Clearing the check alone would still let the user pick a position type, so every option
        // is also disabled until new data arrives.
        mRgWarehouseType.forEachIndexed { index, view ->
            view.isEnabled = false
        }
        totalHands = 0
        entrustNumber = 0
        availableShares = 0.0
        numShares = 0.0
        price = 0.0
        priceShares = 0.0
        buyOneStall = null
        sellOneStall = null
        clearAllOrderBookDada()
        clearAllBrokerQueueData()
        unSubscribeTopic()
        hideNoPriceRemind()
        hideNotHandAmountRemind()
        isStockListPopClosed = false
        currencyPrefix = ""
        securityName = ""
        securityCodeTitle = ""
        currentSelectStockSecurityExchange = ""
        exchangeType = ""
        mTvOneHandNum.text = ""
        setVisible(mStockShowNoSnapshot, false)
        setVisible(mStockShow, false)
    }

    private fun resetPriceText() {
        // Only a changed title triggers the reset, which avoids a needless adapter refresh when
        // "价格" is already shown.
        if (mTvPriceTitle.text != "价格") {
            mTvPriceTitle.text = "价格"
            priceChooseDataList.forEach {
                it.checked = false
            }
            priceChoosePopAdapter?.notifyDataSetChanged()
        }
        if (isShowingNoPriceRemind) {
            hideNoPriceRemind()
        }
    }


    private fun scrollViewStateMonitor() {
        // Each call starts a new plain thread running ScrollStateMonitor.
        Thread(ScrollStateMonitor()).start()
    }

    private fun setButtonEnable(enable: Boolean) {
        mIvPriceReduce.isEnabled = enable
        mIvPricePlus.isEnabled = enable
        mIvNumReduce.isEnabled = enable
        mIvNumPlus.isEnabled = enable
    }


}
