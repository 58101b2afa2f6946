package com.brilanor.dxb.ui.fragment

import android.text.TextUtils
import android.view.View
import android.widget.PopupWindow
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.dialog.AccountSelectDialog
import app.ui.dialog.MinChangeUnitDialog
import app.ui.dialog.PositionSelectDialog
import app.ui.dialog.SellConfirmDialog
import app.ui.dialog.TradePasswordDialog
import app.ui.dialog.TradeTypeSelectDialog
import app.presenter.SellOutPresenter
import app.common.core.util.ext.setVisible
import app.util.AppUtils
import com.brilanor.dxb.base.net.data.BrokerEntity
import com.brilanor.dxb.base.net.data.FullTextEntity
import com.brilanor.dxb.base.net.data.FundListBean
import com.brilanor.dxb.base.net.data.ListLayoutListEntity
import com.brilanor.dxb.base.net.data.ListSizeListEntity
import com.brilanor.dxb.base.net.data.PositionListDataWrapper
import com.brilanor.dxb.base.net.data.PositionListEntity
import com.brilanor.dxb.base.net.data.PreConfirmOrderEntity
import com.brilanor.dxb.base.net.data.PreQueryOrderEntity
import com.brilanor.dxb.base.net.data.PriceChooseListEntity
import com.brilanor.dxb.base.net.data.SellConfirmEntity
import com.brilanor.dxb.base.net.data.StockBuyingAndSellingStallsEntity
import com.brilanor.dxb.base.ui.fragment.BaseMvpFragment
import com.brilanor.dxb.base.utils.MMKVManager
import com.brilanor.dxb.ui.adapter.BuyingAndSellingAgentAdapter
import com.brilanor.dxb.ui.adapter.BuyingAndSellingFiveAdapter
import com.brilanor.dxb.ui.adapter.ListLayoutChoosePopAdapter
import com.brilanor.dxb.ui.adapter.ListSizeChoosePopAdapter
import com.brilanor.dxb.ui.adapter.PriceChoosePopAdapter
import com.brilanor.dxb.ui.entity.iop.BuyingAndSellingAgentListEntity
import com.brilanor.dxb.ui.kchart.fragment.ChartKLineFragment
import com.brilanor.dxb.ui.view.SellOutView
import com.brilanor.dxb.widgets.StockListPop
import d.h.a.b.b_2
import d.o.a.p.g.d_2
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_sell_out.*
import java.math.BigDecimal
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap
import java.util.regex.Pattern

class SellOutFragment constructor() : BaseMvpFragment<SellOutPresenter>(), SellOutView,
    View.OnClickListener,
    b_2 {
    companion object

    private var CONTRACT_REQUEST_CODE: Int = 0
    private var isVisibleToUser: Boolean = false
    private var listLayoutContentView: View? = null
    private var listSizeContentView: View? = null
    private var priceChooseContentView: View? = null
    private var noPriceContentView: View? = null
    private var notHandAmountView: View? = null
    private var disposableMap: ConcurrentHashMap<String, Disposable>? = null
    private var entrustNumber: Int = 0
    private var mPopupmenuView: PopupWindow? = null
    private var mView: View? = null
    private var isScrolling: Boolean = false
    private var curY: Int = 0
    private var preY: Int = 0
    private var mTitles: Array<String>? = null
    private var mFragments: Array<Fragment>? = null
    private var mFragment: ChartKLineFragment? = null
    private var needTouchOffQuery = false
    private var mListSizePop: d_2? = null

    private var choosePositionDialog: PositionSelectDialog? = null

    private var chooseTradeTypeDialog: TradeTypeSelectDialog? = null

    private var mListLayoutPop: d_2? = null

    private var linearLayoutManagerSellingFive: LinearLayoutManager? = null
    private var linearLayoutManagerSellingAgent: LinearLayoutManager? = null
    private var linearLayoutManagerBuyingFive: LinearLayoutManager? = null

    private var linearLayoutManagerBuyingAgent: LinearLayoutManager? = null

    private var isVip: Boolean = false
    private var isFromPositionList: Boolean = false
    private var isShowingNoPriceRemind: Boolean = false
    private var isShowingNotHandAmountRemind: Boolean = false
    private var isStockListPopClosed: Boolean = false
    private var isUpDateBuyValue = true

    /**
     * Matches any single character that is not an ASCII letter or digit.
     */
    private val pattern by lazy {
        @Suppress("RegExpSimplifiable")
        Pattern.compile("[^a-zA-Z0-9]")
    }

    /**
     * Matches strings made only of ASCII digits, with at least one digit; an empty string does not
     * match.
     */
    private var patternNum: Pattern = Pattern.compile("^[0-9][0-9]*$")

    private var sizePosition: Int = 0
    private var layoutPosition: Int = 0
    private var chosenPositionEntity: PositionListEntity? = null
    private var positionEntity: PositionListEntity? = null
    private var positionListDataWrapper: PositionListDataWrapper? = null
    private var preConfirmOrderEntity: PreConfirmOrderEntity? = null
    private var currentSellShares: SellConfirmEntity? = null

    private var sellOutConfirmDialog: SellConfirmDialog? = null
    private var tradePasswordDialog: TradePasswordDialog? = null

    private var needCheckoutVipStatus = false

    private var typePop: StockListPop? = null

    /**
     * Throws when positionListEntity is null, because it is force-unwrapped right after the button
     * is enabled and the chosen entity is stored.
     */
    private fun afterChose(positionListEntity: PositionListEntity?) {
        setButtonEnable(true)
        chosenPositionEntity = positionListEntity
        securityName = positionListEntity!!.securityName
        securityCode = positionListEntity.securityCode
        securityCodeTitle = positionListEntity.securityCodeTitle
        currencyPrefix = getCurrencyPrefixWithoutPoint(positionListEntity.currency)
        defaultPrice = positionListEntity.lastPrice
        exchangeType = positionListEntity.securityExchange
        // The pre-query order uses the position's own fundCode rather than currentAccount's, so a
        // position chosen from the list drives the order for its own account.
        mPresenter.preQueryOrder(
            positionListEntity.fundCode,
            isBuy,
            positionListEntity.securityExchange,
            positionListEntity.securityCode
        )
    }

    private var price: Double = 0.0
    private var numShares: Double = 0.0
    private var priceShares: Double = 0.0
    private var totalHands: Long = 0

    private var availableShares: Double = 0.0
    private var totalShares: Long = 0

    private var isBuy = true
    private var preQueryEntity: PreQueryOrderEntity? = null

    // Selects the account whose exchange matches the given type; returns whether one was found
    private fun autoSwitchAccount(type: String): Boolean {
        // A null or empty account list means nothing can be switched to, so the caller treats it
        // the same as finding no match.
        if (accountList != null && accountList!!.size != 0) {
            var isSwitched = false
            // map is used only for its side effects; every account is visited so that exactly the
            // matching ones stay checked and all others are cleared. If several accounts share the
            // exchange, the last match becomes currentAccount.
            accountList!!.map {
                if (it.securityExchange == type) {
                    currentAccount = it
                    // The account label is persisted through MMKVManager as
                    // "showNameShort(fundCode)" before the on-screen text is set from that same
                    // value, so both show the same string.
                    MMKVManager.currentAccountInfo = it.showNameShort + "(" + it.fundCode + ")"
                    mTvAccount.text = MMKVManager.currentAccountInfo
                    it.isChecked = true
                    isSwitched = true
                } else {
                    it.isChecked = false
                }
            }
            return isSwitched
        }
        return false
    }

    /**
     * Only layout 0 swaps the order-book data; other layouts leave the adapters untouched.
     * sizePosition 0, 1 and 2 pick the five, ten and forty row lists, and any other value keeps
     * the current data.
     */
    private fun changeLayout() {
        if (layoutPosition == 0) {
            // Restores the size icon's clickability and its checked image, indexed by
            // sizePosition, so listSizeDataList must hold an entry at that index.
            if (!mIvSize.isClickable) {
                mIvSize.isClickable = true
                mIvSize.setImageResource(listSizeDataList[sizePosition].pictureResChecked)
            }
            when (sizePosition) {
                0 -> {
                    buyingAgentFiveAdapter?.setNewData(multiDataBuyFive)
                    sellingAgentFiveAdapter?.setNewData(multiDataSellFive)
                }
                1 -> {
                    buyingAgentFiveAdapter?.setNewData(multiDataBuyTen)
                    sellingAgentFiveAdapter?.setNewData(multiDataSellTen)
                }
                2 -> {
                    buyingAgentFiveAdapter?.setNewData(multiDataBuyForty)
                    sellingAgentFiveAdapter?.setNewData(multiDataSellForty)
                }
            }
        }
    }

    private fun checkStockType(
        securityName: String,
        securityCode: String,
        securityExchange: String,
        securityCodeTitle: String,
        securityExchangeComplex: String
    ) {
        // Text lookup is paused while the chosen stock's text is written into the field, and it is
        // switched back on only when no account can serve the exchange.
        needTextQuery = false
        isUpDateBuyValue = true
        this.securityName = securityName
        this.securityCode = securityCode
        this.exchangeType = securityExchange
        currentSelectStockSecurityExchange = securityExchange
        currencyPrefix = securityExchangeComplex
        this.securityCodeTitle = securityCodeTitle
        if (!TextUtils.isEmpty(securityCode.trim())) {
            // A blank code shows the name alone; otherwise the field shows
            // "title.exchangeComplex", and the cursor is then moved to the end of whatever was
            // written.
            mEtStockCode.setText("$securityCodeTitle.$securityExchangeComplex")
        } else {
            mEtStockCode.setText(securityName)
        }
        mEtStockCode.setSelection(mEtStockCode.text!!.length)
        setButtonEnable(true)
        // When the current account already serves this exchange (or both are equal), the query
        // goes out directly; otherwise an account switch must succeed first.
        if (exchangeType != currentAccount?.securityExchange) {
            // Account type that serves the selected exchange
            val accountType = when (exchangeType) {
                "K" -> "K"
                "t", "v" -> "t"
                else -> ""
            }
            // After a successful switch, an open account dialog is refreshed so its checked row
            // agrees with the new currentAccount.
            if (autoSwitchAccount(accountType)) {
                if (chooseAccountDialog != null) {
                    chooseAccountDialog!!.refreshAccountList(accountList)
                }
                // Throws when currentAccount is null; after a successful switch autoSwitchAccount
                // has set it, but the direct branch below relies on it being set already.
                mPresenter.preQueryOrder(currentAccount!!.fundCode, isBuy, securityExchange, securityCode)
            } else {
                // With no matching account, the input and the stock display are cleared and the
                // user is told, so no order can be built for an exchange this user cannot trade.
                mEtStockCode.setText("")
                mStockShow.setVisible(false)
                mViewCodeLine.setVisible(false)
                needTextQuery = true
                AppUtils.showToast("\u6682\u65e0\u5bf9\u5e94\u80a1\u7968\u8d26\u6237")
            }
        } else {
            mPresenter.preQueryOrder(currentAccount!!.fundCode, isBuy, securityExchange, securityCode)
        }
    }

    private var currentAccount: FundListBean? = null

    private var chooseAccountDialog: AccountSelectDialog? = null

    private var remindContent: String = ""
    private var defaultPrice: String = ""
    private var exchangeType: String = ""

    private var currentSelectStockSecurityExchange: String = ""

    private var hasRadioButtonChecked: Boolean = true

    private var priceRemindDialog: MinChangeUnitDialog? = null

    private var sellOneAmount: Double? = null
    private var sellOneStall: Double? = null

    private var buyOneAmount: Double? = null
    private var buyOneStall: Double? = null

    private val stockListData: MutableList<FullTextEntity> = ArrayList()
    private val brokerQueueBuyList: MutableList<BrokerEntity> = ArrayList()
    private val brokerQueueSellList: MutableList<BrokerEntity> = ArrayList()

    private var priceRange: Double = 0.0

    private var securityName: String = ""
    private var securityCode: String = ""
    private var darkFlag: String = ""
    private var exchange: String = ""
    private var needTextQuery = true
    private var lastPrice: String = ""
    private var entrustProp: String = ""
    private var mPrecision: Int = 3
    private var mSecurityType: Int = 1
    private var stockCode: String = ""

    private var needStop = false

    private var needHoldThePriceText: Boolean = false

    private var securityCodeTitle: String = ""

    private var currencyPrefix: String = ""

    private var accountList: ArrayList<FundListBean>? = null

    private var buyingFiveStallAdapter: BuyingAndSellingFiveAdapter? = null
    private var sellingFiveStallAdapter: BuyingAndSellingFiveAdapter? = null

    private val buyingFiveStallsData: MutableList<StockBuyingAndSellingStallsEntity> = ArrayList()
    private val sellingFiveStallsData: MutableList<StockBuyingAndSellingStallsEntity> = ArrayList()
    private var buyingAgentFiveAdapter: BuyingAndSellingAgentAdapter? = null
    private var sellingAgentFiveAdapter: BuyingAndSellingAgentAdapter? = null

    private val multiDataBuyFive: MutableList<BuyingAndSellingAgentListEntity> = ArrayList()
    private val multiDataSellFive: MutableList<BuyingAndSellingAgentListEntity> = ArrayList()

    private val multiDataBuyTen: MutableList<BuyingAndSellingAgentListEntity> = ArrayList()
    private val multiDataSellTen: MutableList<BuyingAndSellingAgentListEntity> = ArrayList()

    private val multiDataBuyForty: MutableList<BuyingAndSellingAgentListEntity> = ArrayList()
    private val multiDataSellForty: MutableList<BuyingAndSellingAgentListEntity> = ArrayList()

    private var mPriceChoosePop: d_2? = null

    private var priceChoosePopAdapter: PriceChoosePopAdapter? = null
    private var listLayoutChoosePopAdapter: ListLayoutChoosePopAdapter? = null
    private var listSizeChoosePopAdapter: ListSizeChoosePopAdapter? = null

    private var priceChooseDataList: MutableList<PriceChooseListEntity> = ArrayList()

    private var listLayoutDataList: MutableList<ListLayoutListEntity> = ArrayList()
    private var listSizeDataList: MutableList<ListSizeListEntity> = ArrayList()

    private var positionList: List<PositionListEntity>? = null

    // True when the price is more than 24 price steps above or 9 price steps below the trigger price
    private fun checkTradePrice(
        priceShares: Double, priceSharesTrigger: Double, priceRange: Double
    ): Boolean {
        // Uses BigDecimal built from toString() so the band is measured without binary rounding:
        // price 10.5, trigger 10.0, step 0.02 gives a 0.50 gap against an upper limit of 0.48, so
        // it returns true.
        val
                priceStr = BigDecimal(priceShares.toString())
        val priceRangeStr = BigDecimal(priceRange.toString())
        val priceSharesTriggerStr = BigDecimal(priceSharesTrigger.toString())
        val count = BigDecimal("24")
        val count2 = BigDecimal("9")
        // && binds tighter than ||, so this reads as (above and gap > 24 steps) or (below and gap
        // > 9 steps); a price equal to the trigger is never flagged, and a zero step flags any
        // price that differs from the trigger.
        return (priceShares > priceSharesTrigger) && priceStr.subtract(priceSharesTriggerStr)
            .compareTo(priceRangeStr.multiply(count)) > 0 || priceShares < priceSharesTrigger && priceSharesTriggerStr.subtract(
            priceStr
        ).compareTo(priceRangeStr.multiply(count2)) > 0
    }
}
