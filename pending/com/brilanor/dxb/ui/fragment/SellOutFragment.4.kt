package com.brilanor.dxb.ui.fragment

import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brilanor.dxb.R
import com.brilanor.dxb.base.net.data.FundListBean
import com.brilanor.dxb.base.net.data.SellConfirmEntity
import com.brilanor.dxb.base.net.data.StockBuyingAndSellingStallsEntity
import com.brilanor.dxb.base.ui.fragment.BaseMvpFragment
import com.brilanor.dxb.base.widgets.ExpandableEditText
import com.brilanor.dxb.ui.adapter.BuyingAndSellingAgentAdapter
import com.brilanor.dxb.ui.adapter.BuyingAndSellingFiveAdapter
import com.brilanor.dxb.ui.entity.iop.BuyingAndSellingAgentListEntity
import com.brilanor.dxb.ui.view.SellOutView
import app.util.NumberUtils2
import app.presenter.SellOutPresenter
import app.common.core.util.view.onClick2
import app.widget.tab.listener.OnTabSelectListener
import java.util.ArrayList

class SellOutFragment : BaseMvpFragment<SellOutPresenter>(), SellOutView, View.OnClickListener,
    OnTabSelectListener {

    /**
     * Null until an account is chosen. setTradeData depends on it being set.
     */
    private var currentAccount: FundListBean? = null

    /**
     * 是否在下拉
     */
    private var isScrolling = false

    /**
     * 下单股票的数量
     */
    private var numShares = 0.0

    /**
     * 下单股票的价格
     */
    private var priceShares = 0.0

    /**
     * 类型
     */
    private var entrustProp: String = ""

    /**
     * 买五档股票列表
     */
    private val buyingFiveStallsData = ArrayList<StockBuyingAndSellingStallsEntity>()

    /**
     * 买五档股票adapter
     */
    private var buyingFiveStallAdapter: BuyingAndSellingFiveAdapter? = null

    /**
     * 卖五档股票列表
     */
    private val sellingFiveStallsData = ArrayList<StockBuyingAndSellingStallsEntity>()

    /**
     * 卖出五档股票adapter
     */
    private var sellingFiveStallAdapter: BuyingAndSellingFiveAdapter? = null

    /**
     * 买多档数据集合
     */
    private val multiDataBuyFive = ArrayList<BuyingAndSellingAgentListEntity>()

    /**
     * 卖多档数据集合
     */
    private val multiDataSellFive = ArrayList<BuyingAndSellingAgentListEntity>()

    /**
     * 买多档adapter
     */
    private var buyingAgentFiveAdapter: BuyingAndSellingAgentAdapter? = null

    /**
     * 卖多档adapter
     */
    private var sellingAgentFiveAdapter: BuyingAndSellingAgentAdapter? = null

    private var linearLayoutManagerBuyingFive: LinearLayoutManager? = null
    private var linearLayoutManagerSellingFive: LinearLayoutManager? = null
    private var linearLayoutManagerBuyingAgent: LinearLayoutManager? = null
    private var linearLayoutManagerSellingAgent: LinearLayoutManager? = null

    private var exchangeType: String = ""

    private var securityCode = "" // 當前標的

    private var securityCodeTitle = "" // 當前標的交易代碼

    private var securityName = "" // 當前證券名稱

    private var currencyPrefix = "" // 當前標的所屬貨幣

    /**
     * Builds the four order-book lists: two price-level lists and two broker lists. Each gets its
     * own LinearLayoutManager, because one manager cannot be shared across RecyclerViews. The
     * adapters hold the backing lists directly, so later changes to those lists go through the
     * adapters. Must run after the view exists, because requireView() throws before that.
     */
    private fun setBuyingAndSellingStallsAdapter() {
        buyingFiveStallAdapter = BuyingAndSellingFiveAdapter(
            R.layout.item_buying_selling_list,
            buyingFiveStallsData
        )
        sellingFiveStallAdapter = BuyingAndSellingFiveAdapter(
            R.layout.item_buying_selling_list,
            sellingFiveStallsData
        )
        buyingAgentFiveAdapter = BuyingAndSellingAgentAdapter(multiDataBuyFive)
        sellingAgentFiveAdapter = BuyingAndSellingAgentAdapter(multiDataSellFive)
        linearLayoutManagerBuyingFive = LinearLayoutManager(context)
        linearLayoutManagerSellingFive = LinearLayoutManager(context)
        linearLayoutManagerBuyingAgent = LinearLayoutManager(context)
        linearLayoutManagerSellingAgent = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.mBuyingFiveRv).layoutManager =
            linearLayoutManagerBuyingFive
        requireView().findViewById<RecyclerView>(R.id.mBuyingFiveRv).adapter =
            buyingFiveStallAdapter
        requireView().findViewById<RecyclerView>(R.id.mSellingFiveRv).layoutManager =
            linearLayoutManagerSellingFive
        requireView().findViewById<RecyclerView>(R.id.mSellingFiveRv).adapter =
            sellingFiveStallAdapter
        requireView().findViewById<RecyclerView>(R.id.mBuyingAgentRv).layoutManager =
            linearLayoutManagerBuyingAgent
        requireView().findViewById<RecyclerView>(R.id.mBuyingAgentRv).adapter =
            buyingAgentFiveAdapter
        requireView().findViewById<RecyclerView>(R.id.mSellingAgentRv).layoutManager =
            linearLayoutManagerSellingAgent
        requireView().findViewById<RecyclerView>(R.id.mSellingAgentRv).adapter =
            sellingAgentFiveAdapter
        // Tapping a bid or ask level copies that level's price into the price input. Both sides
        // behave the same.
        buyingFiveStallAdapter!!.setOnItemClickListener { adapter, _, position ->
            val entity = adapter.getItem(position) as StockBuyingAndSellingStallsEntity
            // An empty price or a price of exactly "0" does not overwrite the price field, so
            // tapping an empty level keeps the user's entry. A "0.00" string is not caught by this
            // check.
            if (!TextUtils.isEmpty(entity.price) && !TextUtils.equals("0", entity.price)) {
                requireView().findViewById<EditText>(R.id.mEtPrice).setText(entity.price)
            }
        }
        sellingFiveStallAdapter!!.setOnItemClickListener { adapter, _, position ->
            val entity = adapter.getItem(position) as StockBuyingAndSellingStallsEntity
            if (!TextUtils.isEmpty(entity.price) && !TextUtils.equals("0", entity.price)) {
                requireView().findViewById<EditText>(R.id.mEtPrice).setText(entity.price)
            }
        }
    }

    /**
     * leftPercent is a fraction in 0..1. The left side gets leftPercent and the right side gets
     * the remainder, e.g. 0.6 shows "60%" and "40%" with widths 0.6 and 0.4.
     */
    private fun setConstraintLayoutPercent(leftPercent: Double) {
        requireView().findViewById<TextView>(R.id.mLeftPercentText)?.text =
            NumberUtils2.formatNumber(leftPercent * 100.toDouble(), 32) + "%"
        requireView().findViewById<TextView>(R.id.mRightPercentText)?.text =
            NumberUtils2.formatNumber((1 - leftPercent) * 100.toDouble(), 32) + "%"
        // Each set is cloned from the layout's current state after the earlier apply, so set1
        // keeps the left width that set0 just wrote.
        val set0 = ConstraintSet()
        set0.clone(requireView().findViewById(R.id.mPercentConstraintLayout) as ConstraintLayout?)
        set0.constrainPercentWidth(R.id.mLeftPercentBg, leftPercent.toFloat())
        set0.applyTo(requireView().findViewById(R.id.mPercentConstraintLayout) as ConstraintLayout?)
        val set1 = ConstraintSet()
        set1.clone(requireView().findViewById(R.id.mPercentConstraintLayout) as ConstraintLayout?)
        set1.constrainPercentWidth(R.id.mRightPercentBg, (1 - leftPercent).toFloat())
        set1.applyTo(requireView().findViewById(R.id.mPercentConstraintLayout) as ConstraintLayout?)
    }

    /**
     * Layout changes are skipped while the user is scrolling, unless the call comes from a query
     * result, which always redraws.
     */
    private fun setDataToView(isFromQuery: Boolean) {
        if (!isScrolling || isFromQuery) {
            changeLayout()
        }
    }

    /**
     * Every control routes to this fragment's onClick, so handling is switched by view id there.
     */
    private fun setOnClickListener() {
        requireView().findViewById<TextView>(R.id.tvDelayTips).onClick2(this)
        requireView().findViewById<RelativeLayout>(R.id.mRlAccount).onClick2(this)
        requireView().findViewById<RelativeLayout>(R.id.mRlType).onClick2(this)
        requireView().findViewById<RelativeLayout>(R.id.mRlCode).onClick2(this)
        requireView().findViewById<ImageButton>(R.id.mIvPriceReduce).onClick2(this)
        requireView().findViewById<ImageButton>(R.id.mIvPricePlus).onClick2(this)
        requireView().findViewById<ImageButton>(R.id.mIvNumReduce).onClick2(this)
        requireView().findViewById<ImageButton>(R.id.mIvNumPlus).onClick2(this)
        requireView().findViewById<Button>(R.id.mSellOutBtn).onClick2(this)
        requireView().findViewById<RadioButton>(R.id.mBtnFullWarehouse).onClick2(this)
        requireView().findViewById<RadioButton>(R.id.mBtnHalfWarehouse).onClick2(this)
        requireView().findViewById<RadioButton>(R.id.mBtnOneThirdWarehouse).onClick2(this)
        requireView().findViewById<RadioButton>(R.id.mBtnQuarterWarehouse).onClick2(this)
        requireView().findViewById<TextView>(R.id.mTvPriceTitle).onClick2(this)
        requireView().findViewById<ImageView>(R.id.mIvDropDown).onClick2(this)
        requireView().findViewById<TextView>(R.id.mTvBuy).onClick2(this)
        requireView().findViewById<TextView>(R.id.mTvSell).onClick2(this)
        requireView().findViewById<ExpandableEditText>(R.id.mEtStockCode).onClick2(this)
        requireView().findViewById<ImageView>(R.id.mIvLayout).onClick2(this)
        requireView().findViewById<ImageView>(R.id.mIvSize).onClick2(this)
        requireView().findViewById<ImageView>(R.id.mIvKline).onClick2(this)
    }

    /**
     * Copies the order form into the confirm entity. Requires currentAccount to be set, since
     * fundCode is read with !! and throws if no account was chosen.
     */
    private fun setTradeData(confirmEntity: SellConfirmEntity) {
        // "w" and "d" orders carry no price
        val priceShares = if (entrustProp != "w" && entrustProp != "d") this.priceShares else 0.0
        confirmEntity.tradeType = requireView().findViewById<TextView>(R.id.mTvType).text.toString()
        // Display form is name(code.currency), e.g. a name, code "00700" and currency "HK" give
        // "name(00700.HK)".
        confirmEntity.securityNameToShow = securityName + "(" + securityCodeTitle + "." + currencyPrefix + ")"
        confirmEntity.securityName = securityName
        // Amount is taken from the quantity field text as typed and trimmed, not from numShares,
        // so the two can differ.
        confirmEntity.entrustAmount = requireView().findViewById<EditText>(R.id.mEtNum).text.trim().toString()
        confirmEntity.entrustPrice = priceShares.toString()
        // Trade amount is quantity times the possibly zeroed price, e.g. 200 shares at 12.5 gives
        // 2500, while a "w" order gives 0.
        confirmEntity.tradeAmount = NumberUtils2.formatNumber(numShares * priceShares, 64)
        confirmEntity.referenceAmount = getFinalAmountStr(this.priceShares)
        confirmEntity.entrustProp = entrustProp
        confirmEntity.fundCode = currentAccount!!.fundCode
        confirmEntity.securityExchange = exchangeType
        confirmEntity.securityCode = securityCode
        confirmEntity.currency = currencyPrefix

    }
}
