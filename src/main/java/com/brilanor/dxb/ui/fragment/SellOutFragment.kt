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
import app.ext.setVisible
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
import com.flyco.tablayout.listener.OnTabSelectListener
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_sell_out.*
import java.math.BigDecimal
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap
import java.util.regex.Pattern
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.brilanor.dxb.R
import com.brilanor.dxb.base.common.BaseApplication
import com.brilanor.dxb.base.net.data.MarketEvent
import com.brilanor.dxb.ui.kchart.adapter.SimpleFragmentPagerAdapter
import com.brilanor.dxb.ui.kchart.fragment.ChartFiveDayFragment
import com.brilanor.dxb.ui.kchart.fragment.OneDayFragment
import com.brilanor.dxb.ui.kchart.util.UiUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.util.NumberUtils2
import java.math.RoundingMode
import android.annotation.SuppressLint
import android.text.Html
import androidx.core.view.forEachIndexed
import com.brilanor.dxb.base.net.data.StockBuyingAndSellingAgentEntity
import com.brilanor.dxb.event.SocketReconnectSuccessEvent
import com.eightbitlab.rxbus.registerInBus
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import com.brilanor.dxb.base.widgets.ExpandableEditText
import app.ext.onClick2
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import android.graphics.Rect
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import app.ext.SuccessResult
import app.ext.VoidResult
import app.ext.subscribeWithLifecycle
import com.brilanor.dxb.base.net.data.QuerySnapshotEntity
import java.util.concurrent.TimeUnit
import rx.Observable
import android.widget.RadioGroup
import com.brilanor.dxb.base.net.data.UmLv2Event
import com.brilanor.dxb.base.net.data.ipo.EnableAmountEntity
import com.brilanor.dxb.event.TradeSuccessEvent
import com.brilanor.dxb.ui.kchart.fragment.KBaseFragment
import java.util.HashMap
import android.text.Editable
import android.text.TextWatcher
import androidx.core.widget.NestedScrollView
import app.ext.enable
import app.quote.socket.ParamStore
import app.ui.helper.EmptyTextWatcher
import android.app.Activity
import android.content.Intent
import com.brilanor.dxb.base.net.data.MarketQueryEntity
import android.view.ViewGroup
import com.brilanor.dxb.base.net.data.PropsEntity
import com.brilanor.dxb.ui.activity.WebActivity
import com.brilanor.dxb.widgets.NoScrollViewPager
import com.flyco.tablayout.SlidingTabLayout
import app.ext.dpToPx
import com.brilanor.dxb.base.net.data.BrokerQueueEntity
import com.brilanor.dxb.event.NeedRefreshPositionListEvent
import com.brilanor.dxb.base.net.data.QueryOrderBookEntity
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import androidx.core.view.isVisible
import com.brilanor.dxb.base.net.data.SecurityCodeEntity
import com.brilanor.dxb.ui.activity.LoginActivityNew
import app.exception.ApiException
import app.ui.dialog.MessageUtil.ToastHelper
import kotlin.jvm.JvmStatic
import com.eightbitlab.rxbus.Bus

/**
 * 名称：卖出界面
 * 描述：持仓卖出
 */
@SuppressLint("CheckResult", "SetTextI18n")
@Suppress("DEPRECATION")
class SellOutFragment constructor() : BaseMvpFragment<SellOutPresenter>(), SellOutView,
    View.OnClickListener,
    OnTabSelectListener {
    companion object {
        /**
         * Builds the fragment's argument Bundle under the keys positionEntity and
         * positionListDataWrapper, leaving out either one that is null. When both are given, each
         * wrapper position whose securityCode equals the chosen position's code is marked checked
         * before the wrapper is serialized. initView reads the wrapper without a presence check,
         * so callers are expected to pass it.
         */
        @JvmStatic
        fun newInstance(
            positionEntity: PositionListEntity?,
            positionListDataWrapper: PositionListDataWrapper?
        ): SellOutFragment {
            return SellOutFragment().apply {
                arguments = Bundle().apply {
                    positionEntity?.let {
                        putSerializable("positionEntity", positionEntity)
                    }
                    positionListDataWrapper?.let {
                        if (positionEntity != null) {
                            // map is used only for its side effect of setting checked; the mapped
                            // list is discarded, and positions with other codes keep whatever
                            // checked value they already had.
                            positionListDataWrapper!!.positionList.map { StockList ->
                                if (StockList.securityCode == positionEntity.securityCode)
                                    StockList.checked = true
                            }
                        }
                        putSerializable("positionListDataWrapper", positionListDataWrapper)
                    }
                }
            }
        }

    }

    /**
     * Request code for the agreement page started in preConfirmSuccess, compared in
     * onActivityResult. It is 0 and this class does not reassign it.
     */
    private var CONTRACT_REQUEST_CODE: Int = 0
    /**
     * Last value passed to setUserVisibleHint; onResume and onStop only touch the quote and chart
     * subscriptions while it is true.
     */
    private var isVisibleToUser: Boolean = false
    /**
     * Content views for the layout, size and price-choice popups, inflated on first use and reused
     * by every later popup.
     */
    private var listLayoutContentView: View? = null
    private var listSizeContentView: View? = null
    private var priceChooseContentView: View? = null
    /**
     * Hint views added directly into the activity's content FrameLayout above the form instead of
     * being shown as popups; both are inflated from the same layout.
     */
    private var noPriceContentView: View? = null
    private var notHandAmountView: View? = null

    /**
     * 用来存放fragment里面所请求数据的接口
     */
    private var disposableMap: ConcurrentHashMap<String, Disposable>? = null

    /**
     * 每手委托数量
     */
    private var entrustNumber: Int = 0
    /**
     * PopupWindow for the minute-period menu; showPopupWindow builds a new one each time, and the
     * five menu items dismiss it.
     */
    private var mPopupmenuView: PopupWindow? = null
    /**
     * Inflated by initPinPop; its five items send their clicks to onClick.
     */
    private var mView: View? = null

    /**
     * 是否在下拉
     */
    private var isScrolling: Boolean = false
    /**
     * Scroll samples written by ScrollStateMonitor on its own thread about every 200 ms.
     */
    private var curY: Int = 0
    private var preY: Int = 0
    /**
     * Six chart tab titles; the sixth is replaced when a minute period is chosen from the menu.
     */
    private var mTitles: Array<String?>? = null
    /**
     * Six chart pages created by initKChart; null until the chart is first opened. unSubKLine and
     * upDateKline iterate over it.
     */
    private var mFragments: Array<Fragment?>? = null
    /**
     * The sixth chart page, cached by onClick so the minute items can call setType on it.
     */
    private var mFragment: ChartKLineFragment? = null

    /**
     * 是否可进行服务器价格轧差查询,true:可以查询，false:不能查询
     */
    private var needTouchOffQuery = false
    /**
     * Popup for the depth-size choice of 5, 10 or 40 rows, built once in showListSizePop.
     */
    private var mListSizePop: QMUIPopup? = null

    // 持仓弹框
    private var choosePositionDialog: PositionSelectDialog? = null

    // 交易类型弹框
    private var chooseTradeTypeDialog: TradeTypeSelectDialog? = null

    /**
     * Popup for the list layout choice, built once in showListLayoutPop.
     */
    private var mListLayoutPop: QMUIPopup? = null

    /**
     * Layout managers for the four depth RecyclerViews, created in
     * setBuyingAndSellingStallsAdapter.
     */
    private var linearLayoutManagerSellingFive: LinearLayoutManager? = null
    private var linearLayoutManagerSellingAgent: LinearLayoutManager? = null
    private var linearLayoutManagerBuyingFive: LinearLayoutManager? = null

    private var linearLayoutManagerBuyingAgent: LinearLayoutManager? = null

    /**
     * Set by marketQuerySuccess. It decides whether the chart may open and whether the delay hint
     * shows, and, together with darkFlag, whether order-book and broker-queue data are requested.
     */
    private var isVip: Boolean = false

    /**
     * 是否从持仓列表点击卖出
     */
    private var isFromPositionList: Boolean = false

    /**
     * 是否正在显示价格错误提示
     */
    private var isShowingNoPriceRemind: Boolean = false

    /**
     * 是否正在显示整手数量提示
     */
    private var isShowingNotHandAmountRemind: Boolean = false
    /**
     * Set to true by closeStockListPop and back to false by resetData; while it is true,
     * fullTextQuerySuccess drops search results instead of showing them.
     */
    private var isStockListPopClosed: Boolean = false

    /**
     * 是否标记修改买卖价格后价格数据有变动,true-是,false-否
     */
    private var isUpDateBuyValue = true

    /**
     * Checked by both callbacks of the price watcher.
     */
    private val pattern: Pattern by lazy { Pattern.compile("[0-9]*") }

    /**
     * 记录当前数量输入需要匹配的数字模式
     * Matches strings made only of ASCII digits, with at least one digit; an empty string does not
     * match.
     */
    private var patternNum: Pattern = Pattern.compile("^[0-9][0-9]*$")

    /**
     * Index of the chosen depth size in listSizeDataList: 0 for five rows, 1 for ten, 2 for forty.
     */
    private var sizePosition: Int = 0
    /**
     * Index of the chosen layout in listLayoutDataList; broker lists are bound to the agent
     * adapters only while it is 0.
     */
    private var layoutPosition: Int = 0

    /**
     * 记录选中的持仓
     */
    private var chosenPositionEntity: PositionListEntity? = null

    /**
     * 持仓列表点击卖出对应的持仓的某只股票
     */
    private var positionEntity: PositionListEntity? = null

    /**
     * 顶部仓位类型及账户数据包装类
     */
    lateinit var positionListDataWrapper: PositionListDataWrapper
    /**
     * Reply of preConfirmOrder. Its orderPassword decides whether a trade password is asked for,
     * and its orderPasswordToken becomes the TOKEN password of the confirm dialog, also after the
     * agreement page returns.
     */
    private var preConfirmOrderEntity: PreConfirmOrderEntity? = null
    /**
     * Entity last confirmed in the confirm dialog.
     */
    private var currentSellShares: SellConfirmEntity? = null

    /**
     * Both dialogs are kept so that a dialog already showing is not shown twice; the password
     * dialog is rebuilt on every request.
     */
    private var sellOutConfirmDialog: SellConfirmDialog? = null
    private var tradePasswordDialog: TradePasswordDialog? = null

    /**
     * Set when a user without VIP status is sent to the market page. The next marketQuerySuccess
     * that finds VIP status starts the order-book and broker-queue requests and clears it.
     */
    private var needCheckoutVipStatus = false

    /**
     * Dropdown of search results under the code field, created on the first result that reaches
     * showStockList.
     */
    private var typePop: StockListPop? = null

    /**
     * Makes a position the current security for a sell. It copies the position's name, codes,
     * currency suffix, last price and exchange, enables the step buttons and asks for the
     * pre-query, whose reply arrives in preQuerySuccess or preQueryFailed. The argument must not
     * be null.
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
        // The pre-query uses the position's own fundCode rather than currentAccount's, so the
        // position is queried against the fund it belongs to.
        mPresenter.preQueryOrder(
            positionListEntity.fundCode,
            isBuy,
            positionListEntity.securityExchange,
            positionListEntity.securityCode
        )
    }

    /**
     * Set from the current price in updateValue and zeroed by resetData.
     */
    private var price: Double = 0.0

    /**
     * 下单股票的数量
     * 买入/卖出数量
     */
    private var numShares: Double = 0.0

    /**
     * 下单股票的价格
     * 买入/卖出价格
     */
    private var priceShares: Double = 0.0
    /**
     * Whole lots available, computed as totalShares / entrustNumber with integer division, so 2350
     * shares at a lot of 100 give 23. The fraction radios divide this number.
     */
    private var totalHands: Long = 0

    /**
     * Largest quantity the form allows; set from the available amount given to updateValue and
     * checked by the order button and the quantity plus button.
     */
    private var availableShares: Double = 0.0
    /**
     * Available share count as a whole number, taken from the pre-query when selling or from the
     * buyable-quantity reply when buying.
     */
    private var totalShares: Long = 0
    private var countNum: Long = 0

    /**
     * 是否为买入方向
     */
    private var isBuy = true

    // 交易类型对象
    private var preQueryEntity: PreQueryOrderEntity? = null

    // Selects the account whose exchange matches the given type; returns whether one was found
    private fun autoSwitchAccount(type: String): Boolean {
        // Walks every account: a match becomes currentAccount and is checked, and every other
        // account is unchecked, so with several matches the last one wins. The stored account
        // label and mTvAccount follow each match. A null or empty list returns false and changes
        // nothing.
        if (accountList != null && accountList!!.size != 0) {
            var isSwitched = false
            accountList!!.map {
                if (it.securityExchange == type) {
                    currentAccount = it
                    MMKVManager.setCurrentAccountInfo(it.showNameShort + "(" + it.fundCode + ")")
                    mTvAccount.text = MMKVManager.getCurrentAccountInfo()
                    it.checked = true
                    isSwitched = true
                } else {
                    it.checked = false
                }
            }
            return isSwitched
        }
        return false
    }

    /**
     * Rebinds the agent adapters to the broker lists of the chosen size, but only for layout index
     * 0; other layouts leave the adapters as they are. Called after a layout choice and from
     * setDataToView after broker-queue updates.
     */
    private fun changeLayout() {
        if (layoutPosition == 0) {
            // Makes the size icon clickable again and shows its checked image for the current
            // size.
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

    /**
     * Applies a security picked from a search or looked up by code. It stores the security's
     * fields, writes the code field, and makes sure the current account serves the security's
     * exchange before the pre-query is sent. If no account serves it, the field is cleared and a
     * toast is shown.
     */
    private fun checkStockType(
        securityName: String,
        securityCode: String,
        securityExchange: String,
        securityCodeTitle: String,
        securityExchangeComplex: String
    ) {
        // Turned off first so that writing mEtStockCode below does not start another full-text
        // search from the code field's watcher. preQuerySuccess, preQueryFailed and the no-account
        // path turn it back on.
        needTextQuery = false
        // Lets the next updateValue write the price field again, even if a price was typed for the
        // previous security.
        isUpDateBuyValue = true
        this.securityName = securityName
        this.securityCode = securityCode
        this.exchangeType = securityExchange
        currentSelectStockSecurityExchange = securityExchange
        currencyPrefix = securityExchangeComplex
        this.securityCodeTitle = securityCodeTitle
        // A blank code shows only the name; otherwise the field shows title and suffix, so title
        // 1234 with suffix HK becomes 1234.HK.
        if (!TextUtils.isEmpty(securityCode.trim())) {
            mEtStockCode.setText("$securityCodeTitle.$securityExchangeComplex")
        } else {
            mEtStockCode.setText(securityName)
        }
        // Moves the cursor to the end of the new text.
        mEtStockCode.setSelection(mEtStockCode.text!!.length)
        setButtonEnable(true)
        // An account switch happens only when the current account serves another exchange.
        if (exchangeType != currentAccount?.securityExchange) {
            // Account type that serves the selected exchange
            val accountType = when (exchangeType) {
                "K" -> "K"
                "t", "v" -> "t"
                else -> ""
            }
            // Exchange codes t and v both need an account of type t, and K needs K; any other code
            // asks for an empty type. On success the account dialog is rebound to the updated
            // checks and the pre-query goes out with the new fund. On failure the field is cleared
            // while needTextQuery is still false, so no search starts, and searching is then
            // turned back on.
            if (autoSwitchAccount(accountType)) {
                if (chooseAccountDialog != null) {
                    chooseAccountDialog!!.bindAccounts(accountList)
                }
                mPresenter.preQueryOrder(currentAccount!!.fundCode, isBuy, securityExchange, securityCode)
            } else {
                mEtStockCode.setText("")
                mStockShow.setVisible(false)
                mViewCodeLine.setVisible(false)
                needTextQuery = true
                AppUtils.showShortToast("\u6682\u65e0\u5bf9\u5e94\u80a1\u7968\u8d26\u6237")
            }
        } else {
            // The current account already serves the exchange, so the pre-query goes out at once.
            mPresenter.preQueryOrder(currentAccount!!.fundCode, isBuy, securityExchange, securityCode)
        }
    }

    /**
     * 当前选择账户
     * Null until an account is chosen. setTradeData depends on it being set.
     */
    private var currentAccount: FundListBean? = null

    /**
     * Built once with the account list of that moment; autoSwitchAccount rebinds it after changing
     * the checks.
     */
    private var chooseAccountDialog: AccountSelectDialog? = null

    /**
     * 提示内容
     */
    private var remindContent: String = ""
    /**
     * Last price of the position chosen in afterChose.
     */
    private var defaultPrice: String = ""

    /**
     * 交易类型,为"K"时按价格计算最小价格单位
     */
    private var exchangeType: String = ""

    /**
     * 当前选中代码的交易所代码
     */
    private var currentSelectStockSecurityExchange: String = ""

    /**
     * 是否有选中仓位类型的任一选项
     */
    private var hasRadioButtonChecked: Boolean = true

    /**
     * Minimum-price-step dialog, built on first use and reused afterwards.
     */
    private var priceRemindDialog: MinChangeUnitDialog? = null

    /**
     * Price and amount of the first level on each side of the latest order book. The price-choice
     * popup copies the stall prices into the price field, and the two amounts give the buy/sell
     * bar ratio. resetData clears the stall prices but keeps the amounts.
     */
    private var sellOneAmount: Double? = null
    private var sellOneStall: Double? = null

    private var buyOneAmount: Double? = null
    private var buyOneStall: Double? = null

    /**
     * Copy of the latest search results; the dropdown's click handler reads the picked entry from
     * here by position.
     */
    private val stockListData: MutableList<FullTextEntity> = ArrayList()
    /**
     * Broker queue rows for each side, sorted by level and with padded broker codes;
     * prepareBuyData and prepareSellData build the display lists from them.
     */
    private val brokerQueueBuyList: MutableList<BrokerEntity> = ArrayList()
    private val brokerQueueSellList: MutableList<BrokerEntity> = ArrayList()

    /**
     * 记录最小价格单位,交易类型为"K"时按价格计算,其他为0.01
     */
    private var priceRange: Double = 0.0

    /**
     * Name of the current security, shown in the quote row, the confirm entity and the price-step
     * dialog; cleared by resetData.
     */
    private var securityName: String = ""

    /**
     * Code of the security this screen shows. Updates for any other instrument are ignored.
     * 证券代码
     */
    private var securityCode: String = ""

    /**
     * Comes from the pre-query. When it is Y, the depth lists show five levels instead of ten and
     * the chart and delay hint stay hidden. It is also passed as the dark flag to preConfirmOrder
     * and the confirm entity.
     */
    private var darkFlag: String = ""
    /**
     * Quote exchange name derived from exchangeType in preQuerySuccess and used for every
     * snapshot, depth and chart request.
     */
    private var exchange: String = ""

    /**
     * 是否需要进行股票搜索查询
     */
    private var needTextQuery = true
    /**
     * Pre-query last price, passed as the reference price when choosing a new order type triggers
     * a buyable-quantity query.
     */
    private var lastPrice: String = ""

    /**
     * 类型
     * 当前交易商品柜台参数
     */
    private var entrustProp: String = ""
    /**
     * Precision and security type passed to the chart pages; this class does not change them.
     */
    private var mPrecision: Int = 3
    private var mSecurityType: Int = 1

    /**
     * 股票代码
     */
    private var stockCode: String = ""

    //控制scroll监控线程是否需停止
    private var needStop = false

    /**
     * 是否需要在价格输入变化后重置价格文本
     */
    private var needHoldThePriceText: Boolean = false

    /**
     * Code title shown before the dot in the code label and in the confirm name.
     */
    private var securityCodeTitle: String = ""

    /**
     * Suffix shown after the dot in the code label. It holds either the short exchange name from a
     * search or $ or HK from a position's currency, and it is also sent as the currency of the
     * confirm entity.
     */
    private var currencyPrefix: String = ""

    /**
     * 所有账户列表
     */
    private var accountList: ArrayList<FundListBean>? = null

    /**
     * 买五档股票adapter
     */
    private var buyingFiveStallAdapter: BuyingAndSellingFiveAdapter? = null

    /**
     * 卖出五档股票adapter
     */
    private var sellingFiveStallAdapter: BuyingAndSellingFiveAdapter? = null

    /**
     * 买五档股票列表
     */
    private val buyingFiveStallsData: MutableList<StockBuyingAndSellingStallsEntity> = ArrayList()

    /**
     * 卖五档股票列表
     */
    private val sellingFiveStallsData: MutableList<StockBuyingAndSellingStallsEntity> = ArrayList()

    /**
     * 买多档adapter
     */
    private var buyingAgentFiveAdapter: BuyingAndSellingAgentAdapter? = null

    /**
     * 卖多档adapter
     */
    private var sellingAgentFiveAdapter: BuyingAndSellingAgentAdapter? = null

    /**
     * 买多档数据集合
     */
    private val multiDataBuyFive: MutableList<BuyingAndSellingAgentListEntity> = ArrayList()

    /**
     * 卖多档数据集合
     */
    private val multiDataSellFive: MutableList<BuyingAndSellingAgentListEntity> = ArrayList()

    /**
     * Broker lists for ten and forty rows, rebuilt together with the five-row lists on each
     * broker-queue update.
     */
    private val multiDataBuyTen: MutableList<BuyingAndSellingAgentListEntity> = ArrayList()
    private val multiDataSellTen: MutableList<BuyingAndSellingAgentListEntity> = ArrayList()

    private val multiDataBuyForty: MutableList<BuyingAndSellingAgentListEntity> = ArrayList()
    private val multiDataSellForty: MutableList<BuyingAndSellingAgentListEntity> = ArrayList()

    /**
     * Popup for the price choice, built once in showPriceChoosePop.
     */
    private var mPriceChoosePop: QMUIPopup? = null

    /**
     * Adapters for the three popups, each built on first use and bound to the matching data list.
     */
    private var priceChoosePopAdapter: PriceChoosePopAdapter? = null
    private var listLayoutChoosePopAdapter: ListLayoutChoosePopAdapter? = null
    private var listSizeChoosePopAdapter: ListSizeChoosePopAdapter? = null

    /**
     * Rebuilt with a single entry, follow buy-one or follow sell-one, each time the price-choice
     * popup opens.
     */
    private var priceChooseDataList: MutableList<PriceChooseListEntity> = ArrayList()

    /**
     * Filled once by loadData with three entries each; the checked flags mark the current choice.
     */
    private var listLayoutDataList: MutableList<ListLayoutListEntity> = ArrayList()
    private var listSizeDataList: MutableList<ListSizeListEntity> = ArrayList()

    /**
     * 持仓列表
     */
    private var positionList: List<PositionListEntity>? = null

    // No supertype declares this flag, so it is a plain property rather than an override.
    val isBindEventBusHere: Boolean
        get() = true

    // True when the price is more than 24 price steps above or 9 price steps below the trigger price
    private fun checkTradePrice(
        priceShares: Double, priceSharesTrigger: Double, priceRange: Double
    ): Boolean {
        // With step 0.01 and trigger 10.00, a price of 10.25 is 0.25 above the trigger, and 0.25 >
        // 0.24 gives true, while 10.24 gives false. A price of 9.90 is 0.10 below, which is over
        // 0.09, so it also gives true. Values go through toString so that BigDecimal works on
        // their decimal text, and && binds tighter than ||, so each side of || is a pair of
        // conditions.
        val
                priceStr = BigDecimal(priceShares.toString())
        val priceRangeStr = BigDecimal(priceRange.toString())
        val priceSharesTriggerStr = BigDecimal(priceSharesTrigger.toString())
        val count = BigDecimal("24")
        val count2 = BigDecimal("9")
        return (priceShares > priceSharesTrigger) && priceStr.subtract(priceSharesTriggerStr)
            .compareTo(priceRangeStr.multiply(count)) > 0 || priceShares < priceSharesTrigger && priceSharesTriggerStr.subtract(
            priceStr
        ).compareTo(priceRangeStr.multiply(count2)) > 0
    }

    //检测最小单位
    private fun checkUnitPrice(priceShares: Double, priceRange: Double): Boolean {
        // Returns true when the price is not a whole multiple of the step: 10.005 divided by 0.01
        // leaves 0.005, so true, while 10.05 leaves 0.00, so false. A zero step returns false
        // before divideAndRemainder, which would throw on division by zero. The order button shows
        // the step dialog when this is true.
        val bigPriceShares = BigDecimal(priceShares.toString())
        val bigPriceRange = BigDecimal(priceRange.toString())
        if (bigPriceRange.signum() == 0) return false
        val decimal = bigPriceShares.divideAndRemainder(bigPriceRange)[1]
        return decimal > BigDecimal.ZERO
    }

    /**
     * Empties all six broker display lists; resetData calls it so that a new security starts
     * without the old brokers.
     */
    private fun clearAllBrokerQueueData() {
        if (multiDataBuyFive.size > 0) multiDataBuyFive.clear()
        if (multiDataSellFive.size > 0) multiDataSellFive.clear()
        if (multiDataBuyTen.size > 0) multiDataBuyTen.clear()
        if (multiDataSellTen.size > 0) multiDataSellTen.clear()
        if (multiDataBuyForty.size > 0) multiDataBuyForty.clear()
        if (multiDataSellForty.size > 0) multiDataSellForty.clear()
    }

    /**
     * Empties the buy and sell order-book lists before a reset or a rebuild.
     */
    private fun clearAllOrderBookDada() {
        if (buyingFiveStallsData.size > 0) {
            buyingFiveStallsData.clear()
        }
        if (sellingFiveStallsData.size > 0) {
            sellingFiveStallsData.clear()
        }
    }

    /**
     * Keeps a per-phone record, stored in MMKV as a JSON list, of the last date a quote view was
     * tracked. The event goes out through startSendData when the current phone has no entry, an
     * entry without a date, or an entry dated other than today. Once today's date is stored, later
     * calls on the same day send nothing for that phone.
     */
    private fun dataCount() {
        var marketEventList: MutableList<MarketEvent>?
        try {
            // The TypeToken keeps the generic list type for Gson; any parse failure falls back to
            // an empty list.
            val marketEventListToken = object : TypeToken<MutableList<MarketEvent>>() {}
            val marketEventStr = MMKVManager.getMarketEvent()
            marketEventList =
                Gson().fromJson<MutableList<MarketEvent>>(marketEventStr, marketEventListToken.type)
        } catch (e: Exception) {
            marketEventList = mutableListOf()
        }
        //保存当前手机号，日期
        if (marketEventList == null || marketEventList.isEmpty()) {
            // With no stored list, a new one is started with this phone and today's date.
            marketEventList = mutableListOf()
            marketEventList.add(
                MarketEvent(
                    MMKVManager.getPhoneNo(),
                    AppUtils.getTodayDateCompact()
                )
            )
            try {
                val marketEventStr = Gson().toJson(marketEventList)
                MMKVManager.setMarketEvent(marketEventStr)
                startSendData()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            var isHasPhone = false
            // Every entry with this phone is checked, so duplicate entries each receive today's
            // date and each can trigger a send.
            for (market in marketEventList) {
                if (TextUtils.equals(MMKVManager.getPhoneNo(), market.phone)) {
                    isHasPhone = true
                    if (TextUtils.isEmpty(market.date)) {
                        //日期为空时，开始上传
                        market.date = AppUtils.getTodayDateCompact()
                        try {
                            val marketEventStr = Gson().toJson(marketEventList)
                            MMKVManager.setMarketEvent(marketEventStr)
                            startSendData()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else if (!TextUtils.equals(
                            AppUtils.getTodayDateCompact(),
                            market.date
                        )
                    ) {
                        //当前日期与之前保存日期不符，开始上传并保存
                        market.date = AppUtils.getTodayDateCompact()
                        try {
                            val marketEventStr = Gson().toJson(marketEventList)
                            MMKVManager.setMarketEvent(marketEventStr)
                            startSendData()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }

            //原有保存 marketEventList 中 没有当前保存手机号
            if (!isHasPhone) {
                marketEventList.add(
                    MarketEvent(
                        MMKVManager.getPhoneNo(),
                        AppUtils.getTodayDateCompact()
                    )
                )
                try {
                    val marketEventStr = Gson().toJson(marketEventList)
                    MMKVManager.setMarketEvent(marketEventStr)
                    startSendData()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * VIP status hides the delay hint. Otherwise the chart is hidden and its subscriptions are
     * stopped, and the hint shows unless darkFlag is Y.
     */
    private fun delayTipsDisplay() {
        if (isVip) {
            tvDelayTips.visibility = View.GONE
        } else {
            llKchart.visibility = View.GONE
            unSubKLine()
            if (TextUtils.equals("Y", darkFlag)) {
                tvDelayTips.visibility = View.GONE
            } else {
                tvDelayTips.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Formats a depth price for display through NumberUtils2.formatString.
     */
    private fun formatPrice(price: String): String {
        return NumberUtils2.formatString(price, 64)
    }

    /**
     * The activity's content FrameLayout; hint views are added here so they float over the scroll
     * view.
     */
    private fun getActivityRootFrameLayout(): FrameLayout {
        return activity!!.findViewById<View>(android.R.id.content) as FrameLayout
    }

    /**
     * Button test used when the order type carries no price (w or d). The code label must be set
     * and the quantity must be positive; the price field is ignored.
     */
    private fun getButtonVisible(): Boolean {
        return if (!mTvCode.text.isNullOrEmpty() && !mEtNum.text.isNullOrEmpty() &&
            mEtNum.text.trim().toString().toDouble() > 0
        ) {
            true
        } else {
            false
        }
    }

    /**
     * Maps currency 1 to .$ and 2 to .HK, and anything else to an empty string; the dotted form is
     * appended directly to a code title.
     */
    private fun getCurrencyPrefix(currency: String?): String {
        return when (currency) {
            "1" -> ".$"
            "2" -> ".HK"
            else -> ""
        }
    }

    /**
     * Same mapping without the dot, for places where the dot is added separately.
     */
    private fun getCurrencyPrefixWithoutPoint(currency: String?): String {
        return when (currency) {
            "1" -> "$"
            "2" -> "HK"
            else -> ""
        }
    }

    //到账金额
    private fun getFinalAmountStr(price: Double, fee: Double = 0.0): String {
        // Order types w and d count the price as 0, so the result is just minus the fee. The
        // quantity comes from the field numShares: 400 shares at 12.5 with no fee give 5000 before
        // formatting.
        val bPrice: Double = if (entrustProp == "w" || entrustProp == "d") 0.0 else price
        return NumberUtils2.formatNumber(bPrice * numShares - fee, 32)
    }

    //盈亏百分比
    private fun getProfitAndLossPercent(curPrice: String, openPrice: String): BigDecimal {
        val newCurPrice = BigDecimal(NumberUtils2.formatString(curPrice, 64))
        val newOpenPrice = BigDecimal(NumberUtils2.formatString(openPrice, 64))
        val divide = BigDecimal("100")
        val result: BigDecimal
        val average = BigDecimal("0")

        result = if (newOpenPrice.toDouble() <= 0) {
            average.setScale(2, BigDecimal.ROUND_HALF_UP)
        } else {
            newCurPrice.subtract(newOpenPrice)
                .multiply(divide)
                .divide(newOpenPrice, RoundingMode.HALF_EVEN)
                .setScale(2, BigDecimal.ROUND_HALF_UP)
        }
        return result
    }

    /**
     * 获取交易密码
     */
    private fun getTradePassword(flag: String, confirmEntity: SellConfirmEntity) {
        if (tradePasswordDialog != null) {
            tradePasswordDialog = null
        }
        tradePasswordDialog = TradePasswordDialog.TradePasswordBuilder()
            .setContext(context)
            .setUseInputCallback(true)
            .setInputListener(object : TradePasswordDialog.PasswordInputListener {
                override fun onPasswordInput(password: String) {
                    if (tradePasswordDialog!!.isShowing) {
                        tradePasswordDialog!!.dismiss()
                    }
                    tradePasswordDialog = null
                    confirmEntity.darkFlag = flag
                    confirmEntity.password = password
                    confirmEntity.passwordType = "ORIGINAL"
                    mPresenter.confirmSellOut(confirmEntity)
                }
            })
            .build()
        tradePasswordDialog!!.show()
        tradePasswordDialog!!.requestPasswordFocus()
    }

    /**
     * Shows a volume in thousands with one decimal and a k suffix. The division keeps the scale of
     * the formatted input, and setScale(1) then rounds half up. Callers use it only for volumes
     * above 1000.
     */
    private fun getVolume(volume: String): String {
        return BigDecimal(NumberUtils2.formatString(volume, 128))
            .divide(BigDecimal("1000"), RoundingMode.HALF_EVEN)
            .setScale(1, BigDecimal.ROUND_HALF_UP)
            .toString() + "k"
    }

    /**
     * Removes the price hint and clears its flag. hideNoPriceRemindWithoutFlag removes only the
     * view and keeps the flag, so setUserVisibleHint can bring the hint back when the fragment is
     * shown again.
     */
    private fun hideNoPriceRemind() {
        if (noPriceContentView.let { it != null }) {
            if (noPriceContentView!!.parent != null) {
                getActivityRootFrameLayout().removeView(noPriceContentView)
            }
            isShowingNoPriceRemind = false
        }
    }

    /**
     * Used when the fragment is hidden or the price block is hidden.
     */
    private fun hideNoPriceRemindWithoutFlag() {
        if (noPriceContentView.let { it != null } && noPriceContentView!!.parent != null) {
            getActivityRootFrameLayout().removeView(noPriceContentView)
        }
    }

    /**
     * Same pair as the price hint, here for the whole-lot hint under the quantity field.
     */
    private fun hideNotHandAmountRemind() {
        if (notHandAmountView.let { it != null }) {
            if (notHandAmountView!!.parent != null) {
                val rootFrameLayout: FrameLayout =
                    activity!!.findViewById<View>(android.R.id.content) as FrameLayout
                rootFrameLayout.removeView(notHandAmountView)
            }
            isShowingNotHandAmountRemind = false
        }
    }

    private fun hideNotHandAmountRemindWithoutFlag() {
        if (notHandAmountView.let { it != null } && notHandAmountView!!.parent != null) {
            val rootFrameLayout: FrameLayout =
                activity!!.findViewById<View>(android.R.id.content) as FrameLayout
            rootFrameLayout.removeView(notHandAmountView)
        }
    }

    /**
     * Builds the six chart pages with the current code and exchange: a one-day page, a five-day
     * page, and K-line pages with types 1, 7, 30 and 10. Index 5 is the minute slot, whose tab
     * opens the period menu. Setting offscreenPageLimit to the page count keeps every page alive;
     * later code changes reach the pages through resetData in upDateKline rather than through a
     * rebuild.
     */
    private fun initKChart() {
        initPinPop()
        viewpager.setCanScrollble(false)
        tab.setOnTabSelectListener(this)

        val mIds = arrayOfNulls<Fragment>(6)
        mIds[0] =
            OneDayFragment.newInstance(false, securityCode, exchange, mSecurityType, mPrecision)
        mIds[1] = ChartFiveDayFragment.newInstance(false, securityCode, exchange, mSecurityType)
        mIds[2] = ChartKLineFragment.newInstance(
            1,
            false,
            securityCode,
            exchange,
            mSecurityType
        )
        mIds[3] = ChartKLineFragment.newInstance(
            7,
            false,
            securityCode,
            exchange,
            mSecurityType
        )
        mIds[4] = ChartKLineFragment.newInstance(
            30,
            false,
            securityCode,
            exchange,
            mSecurityType
        )
        mIds[5] =
            ChartKLineFragment.newInstance(10, false, securityCode, exchange, mSecurityType)

        mFragments = mIds

        // Titles follow the page order; the menu items in onClick swap the sixth for a minute
        // label.
        val ids = arrayOfNulls<String>(6)
        ids[0] = UiUtils.getResString(BaseApplication.context, R.string.s_fs)
        ids[1] = UiUtils.getResString(BaseApplication.context, R.string.s_wr)
        ids[2] = UiUtils.getResString(BaseApplication.context, R.string.s_rk)
        ids[3] = UiUtils.getResString(BaseApplication.context, R.string.s_wk)
        ids[4] = UiUtils.getResString(BaseApplication.context, R.string.s_mk)
        ids[5] = UiUtils.getResString(BaseApplication.context, R.string.s_fz)
        mTitles = ids

        val adapter = SimpleFragmentPagerAdapter(
            fragmentManager, mFragments,
            mTitles
        )
        viewpager.offscreenPageLimit = mFragments!!.size
        viewpager.adapter = adapter
        tab.setViewPager(viewpager)
    }

    /**
     * Inflates the minute menu; onClick maps its items one to five to setType 10 to 14 on the last
     * chart page.
     */
    private fun initPinPop() {
        val inflater = LayoutInflater.from(activity)
        mView = inflater.inflate(R.layout.p_min, null)
        mView?.findViewById<TextView>(R.id.one)?.setOnClickListener(this)
        mView?.findViewById<View>(R.id.two)?.setOnClickListener(this)
        mView?.findViewById<View>(R.id.three)?.setOnClickListener(this)
        mView?.findViewById<View>(R.id.four)?.setOnClickListener(this)
        mView?.findViewById<View>(R.id.five)?.setOnClickListener(this)
    }

    /**
     * Button test for priced order types. Code, price and quantity must be non-empty, the quantity
     * must be above 0, and the price must be above 0 without a leading dot, so .5 keeps the button
     * off while 0.5 turns it on.
     */
    private fun isBtnEnable() =
        if (mTvCode.text.isNullOrEmpty() || mEtPrice.text.isNullOrEmpty() || mEtNum.text.isNullOrEmpty()) {
            false
        } else {
            mEtNum.text.trim().toString().toDouble() > 0 && (
                !mEtPrice.text.trim().toString().startsWith(".") &&
                        mEtPrice.text.trim().toString().toDouble() > 0)
        }

    /**
     * Builds exactly size rows for the buy broker list. Brokers are grouped by level in first-seen
     * order, since groupBy keeps insertion order; the first broker of each group gets showTag, and
     * the groups are then flattened. The first size entries become rows numbered level + 1, and
     * blank rows fill the rest. With three brokers at level 0, two at level 1 and size 5, the rows
     * read 1,1,1,2,2, with tags on the first and fourth.
     */
    @SuppressLint("SetTextI18n")
    private fun prepareBuyData(size:Int): List<BuyingAndSellingAgentListEntity> {
        // 创建ArrayList存储BuyingAndSellingAgentListEntity
        val list = ArrayList<BuyingAndSellingAgentListEntity>()
        val mList = ArrayList<BrokerEntity>()

        // 1. 按照pop的值进行分组
        val groupedBrokers = brokerQueueBuyList.groupBy { it.pop }

        // 2. 根据每个组中的第一个元素添加showTag=true
        for ((pop, _) in groupedBrokers) {
            // showTag is set on the shared BrokerEntity objects, so it stays set across the calls
            // for 5, 10 and 40.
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

            // pop must hold an integer, or toInt throws.
            val item = StockBuyingAndSellingAgentEntity(
                order = (mList[i].pop.toInt() + 1).toString(),
                code = mList[i].code, // 根据index调整
                name = mList[i].name, // 根据index调整
                showTag = mList[i].showTag,
                bgColor = R.color._E8F1FF,
                orderBg = R.drawable.bg_list_order_blue
            )
            list.add(BuyingAndSellingAgentListEntity(item, null, BuyingAndSellingAgentListEntity.AGENT))
        }

        // Pads with blank rows in the buy colours so every size gets a full table.
        if (list.size < size){
            //如果数据不足size条则需要填充
            for (i in 0 until size-list.size) {
                val item = StockBuyingAndSellingAgentEntity(
                    order = "",
                    code = "",
                    name = "",
                    showTag = false,
                    bgColor = R.color._E8F1FF,
                    orderBg = R.drawable.bg_list_order_blue
                )
                list.add(BuyingAndSellingAgentListEntity(item, null, BuyingAndSellingAgentListEntity.AGENT))
            }
        }
        // The list already holds size rows at this point; take(size) returns a new list.
        return list.take(size) // 取前size个作为buyData
    }

    /**
     * Same build as prepareBuyData, here for the sell side with orange colours.
     */
    private fun prepareSellData(size:Int): List<BuyingAndSellingAgentListEntity> {
        val list = ArrayList<BuyingAndSellingAgentListEntity>()
        val mList = ArrayList<BrokerEntity>()

        // 1. 按照pop的值进行分组
        val groupedBrokers = brokerQueueSellList.groupBy { it.pop }

        // 2. 根据每个组中的第一个元素添加showTag=true
        for ((pop, _) in groupedBrokers) {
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
            val item  = StockBuyingAndSellingAgentEntity(
                order = (mList[i].pop.toInt() + 1).toString(),
                code = mList[i].code, // 根据index调整
                name = mList[i].name, // 根据index调整
                showTag = mList[i].showTag,
                bgColor = R.color._FFF4E6,
                orderBg = R.drawable.bg_list_order_orange
            )
            list.add(BuyingAndSellingAgentListEntity(item, null, BuyingAndSellingAgentListEntity.AGENT))
        }


        if (list.size < size){
            //如果数据不足size条则需要填充
            for (i in 0 until size - list.size) {
                val item = StockBuyingAndSellingAgentEntity(
                    order = "",
                    code = "",
                    name = "",
                    showTag = false,
                    bgColor = R.color._FFF4E6,
                    orderBg = R.drawable.bg_list_order_orange
                )
                list.add(BuyingAndSellingAgentListEntity(item, null, BuyingAndSellingAgentListEntity.AGENT))
            }
        }
        return list.take(size) // 取前size个作为sellData
    }

    /**
     * On a socket reconnect event, handled on the main thread, re-subscribes the stored quote
     * topics and refreshes the chart pages if the chart is open. registerInBus ties the
     * subscription to this fragment.
     */
    private fun registerEvent() {
        //Socket重连成功后重新订阅，K线可见时刷新K线
        val disposable = Bus.observe<SocketReconnectSuccessEvent>()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                subscribeTopic()
                if (llKchart.visibility == View.VISIBLE) {
                    upDateKline()
                }
            }
        disposable.registerInBus(this)
    }



    /**
     * Returns the form to its empty state. It hides the chart, clears labels and inputs, disables
     * and unchecks the fraction radios, zeroes amounts, clears depth data, disposes and forgets
     * every quote subscription, removes both hints and clears the security's name, title, suffix
     * and exchange. securityCode, exchange, entrustProp, darkFlag and currentAccount are kept.
     */
    private fun resetData(needResetStockEdit: Boolean) {
        llKchart.visibility = View.GONE
        unSubKLine()
        mTvType.text = ""
        mTvCode.text = ""
        // Clearing the price and quantity fields fires their watchers, which zero priceShares,
        // priceRange and numShares.
        mEtPrice.setText("")
        mEtNum.setText("")
        resetPriceText()
        // The search watcher passes false so that the text being typed stays in the field.
        if (needResetStockEdit) {
            mEtStockCode.setText("")
        }
        // An account on exchange K gets the plain amount string; any other account gets the rmb
        // string.
        mTvFinalAmount.text =
            if (currentAccount?.securityExchange == "K")
                Html.fromHtml(getString(R.string.sell_out_final_amount, "0.00"))
            else
                Html.fromHtml(getString(R.string.sell_out_final_amount_rmb, "0.00"))
        preQueryEntity = null
        mStockShow.setVisible(false)
        mViewCodeLine.setVisible(false)
        mLlBuyAndSellFiveStalls.setVisible(false)
        mTempView.setVisible(true)
        setButtonEnable(false)
        mTvNumToSell.text = Html.fromHtml(
            if (isBuy) context!!.getString(R.string.sell_out_num_to_buy, "-")
            else context!!.getString(R.string.sell_out_num_to_sell, "-")
        )
        // The radios stay disabled until updateValue enables them for the next security.
        mRgWarehouseType.clearCheck()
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
        // With the default needClear, the map is emptied, so subscribeTopic has nothing to renew
        // until preQuerySuccess adds new entries.
        unSubscribeTopic()
        hideNoPriceRemind()
        hideNotHandAmountRemind()
        // Lets the next search show its results again.
        isStockListPopClosed = false
        currencyPrefix = ""
        securityName = ""
        securityCodeTitle = ""
        currentSelectStockSecurityExchange = ""
        exchangeType = ""
        mTvOneHandNum.text = ""
        mStockShowNoSnapshot.setVisible(false)
        mStockShow.setVisible(false)
    }

    /**
     * When a follow-price label is showing, puts the price title back to 价格 and unchecks the
     * choices. The comparison is on the literal text, so both literals must match. It also removes
     * a showing price hint.
     */
    private fun resetPriceText() {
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


    /**
     * Starts a new monitor thread each time it is called; initView calls it, and the thread ends
     * once onDestroy sets needStop.
     */
    private fun scrollViewStateMonitor() {
        Thread(ScrollStateMonitor()).start()
    }

    /**
     * Enables or disables the four price and quantity step buttons together.
     */
    private fun setButtonEnable(enable: Boolean) {
        mIvPriceReduce.isEnabled = enable
        mIvPricePlus.isEnabled = enable
        mIvNumReduce.isEnabled = enable
        mIvNumPlus.isEnabled = enable
    }

    /**
     * Creates the order-book and broker adapters over the fragment's own lists and attaches them
     * to the four RecyclerViews. Tapping an order-book level copies its price text into mEtPrice
     * unless the text is empty or exactly 0; this runs the price watcher and, when buying, a
     * buyable-quantity query.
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
        buyingFiveStallAdapter!!.setOnItemClickListener { adapter, _, position ->
            val entity = adapter.getItem(position) as StockBuyingAndSellingStallsEntity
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
     * Splits the buy/sell bar by leftPercent, a fraction from 0 to 1. A value of 0.75 shows 75%
     * and 25% and gives the two backgrounds 0.75 and 0.25 of the width. Each ConstraintSet clones
     * the layout after the previous apply, so the second set keeps the first change.
     */
    private fun setConstraintLayoutPercent(leftPercent: Double) {
        requireView().findViewById<TextView>(R.id.mLeftPercentText)?.text =
            NumberUtils2.formatNumber(leftPercent * 100.toDouble(), 32) + "%"
        requireView().findViewById<TextView>(R.id.mRightPercentText)?.text =
            NumberUtils2.formatNumber((1 - leftPercent) * 100.toDouble(), 32) + "%"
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
     * Broker updates pushed while ScrollStateMonitor reports scrolling are stored but not bound;
     * replies to an explicit query are bound anyway. The next update after scrolling stops binds
     * the latest lists.
     */
    private fun setDataToView(isFromQuery: Boolean) {
        if (!isScrolling || isFromQuery) {
            changeLayout()
        }
    }

    /**
     * Routes every clickable control of the form to onClick.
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

    private fun setTradeData(confirmEntity: SellConfirmEntity) {
        // "w" and "d" orders carry no price
        val priceShares = if (entrustProp != "w" && entrustProp != "d") this.priceShares else 0.0
        // Fills the entity from the form. entrustAmount is the raw quantity text, tradeAmount is
        // numShares times the price (0 for w and d), and referenceAmount comes from
        // getFinalAmountStr, so 400 at 12.5 gives 5000 for both. fundCode needs currentAccount to
        // be set.
        confirmEntity.tradeType = requireView().findViewById<TextView>(R.id.mTvType).text.toString()
        // The display name has the form name(title.suffix).
        confirmEntity.securityNameToShow = securityName + "(" + securityCodeTitle + "." + currencyPrefix + ")"
        confirmEntity.securityName = securityName
        confirmEntity.entrustAmount = requireView().findViewById<EditText>(R.id.mEtNum).text.trim().toString()
        confirmEntity.entrustPrice = priceShares.toString()
        confirmEntity.tradeAmount = NumberUtils2.formatNumber(numShares * priceShares, 64)
        confirmEntity.referenceAmount = getFinalAmountStr(this.priceShares)
        confirmEntity.entrustProp = entrustProp
        confirmEntity.fundCode = currentAccount!!.fundCode
        confirmEntity.securityExchange = exchangeType
        confirmEntity.securityCode = securityCode
        confirmEntity.currency = currencyPrefix

    }

    /**
     * 切换买入卖出
     */
    private fun setTradeDirection(isBuy: Boolean, isFistEnter: Boolean = false) {
        currentAccount?.let {
            MMKVManager.setCurrentAccountInfo("${it.showNameShort}(${it.fundCode})")
        }
        resetData(true)
        if (isBuy) {
            mTvBuy.setTextColor(resources.getColor(R.color.white))
            mTvBuy.setBackgroundResource(R.drawable.bg_shape_trade)
            mTvSell.setTextColor(resources.getColor(R.color._999999))
            mTvSell.setBackgroundResource(R.drawable.bg_shape_transparent)
            mSellOutBtn.text = getString(R.string.trade_item_purchase)
            mEtStockCode.setVisible(true)
            val chosenEntity = chosenPositionEntity
            if (isFistEnter && chosenEntity != null) {
                currencyPrefix = getCurrencyPrefixWithoutPoint(chosenEntity.currency)
                currentSelectStockSecurityExchange = chosenEntity.securityExchange
                mEtStockCode.setText("${chosenEntity.securityCodeTitle}${getCurrencyPrefix(chosenEntity.currency)}")
            } else {
                mEtStockCode.setText("")
            }
            // Also sets isStockListPopClosed, so search results are ignored until resetData clears
            // it.
            closeStockListPop()
            mTvCode.setVisible(false)
            mIvSellArrow.setVisible(false)
            mTvNumToSell.text = Html.fromHtml(context!!.getString(R.string.sell_out_num_to_buy, "-"))
        } else {
            if (isShowingNoPriceRemind) {
                hideNoPriceRemind()
            }
            if (isShowingNotHandAmountRemind) {
                hideNotHandAmountRemind()
            }

            mTvSell.setTextColor(resources.getColor(R.color.white))
            mTvSell.setBackgroundResource(R.drawable.bg_shape_trade)
            mTvBuy.setTextColor(resources.getColor(R.color._999999))
            mTvBuy.setBackgroundResource(R.drawable.bg_shape_transparent)
            mSellOutBtn.text = getString(R.string.trade_item_sell_out)
            closeStockListPop()
            mEtStockCode.setVisible(false)
            mTvCode.setVisible(true)
            mIvSellArrow.setVisible(true)
            mTvNumToSell.text = Html.fromHtml(context!!.getString(R.string.sell_out_num_to_sell, "-"))
        }
        // Refreshes the account label from storage, which holds the value set above or an earlier
        // one.
        mTvAccount.text = MMKVManager.getCurrentAccountInfo()
        mTvFinalAmount.text =
            if (currentAccount?.securityExchange == "K") Html.fromHtml(getString(R.string.sell_out_final_amount,
                "0.00")) else Html.fromHtml(getString(R.string.sell_out_final_amount_rmb, "0.00"))
    }

    /**
     * 选择基金
     */
    private fun showChooseAccountDialog() {
        if (chooseAccountDialog == null) {
            chooseAccountDialog =
                AccountSelectDialog(activity, accountList!!,
                    object : AccountSelectDialog.AccountSelectListener {
                        override fun onAccountSelected(bean: FundListBean) {
                            if (bean.fundCode != currentAccount!!.fundCode) {
                                currentAccount = bean
                                MMKVManager.setCurrentAccountInfo("${bean.showNameShort}(${bean.fundCode})")
                                mTvAccount.text = MMKVManager.getCurrentAccountInfo()

                                //重置数据
                                resetData(true)
                                mPresenter.queryPositionList(bean.fundCode,
                                    bean.securityExchange!!)
                            }
                        }
                    })
        }
        if (!chooseAccountDialog!!.isShowing) {
            chooseAccountDialog!!.show()
        }
    }

    /**
     * 显示确认下单弹框
     */
    private fun showConfirmDialog(flag: String, pwd: String) {
        // entrustBs is 1 for buy and 2 for sell. The token from preConfirmOrder goes in as a TOKEN
        // password, which getTradePassword may replace later.
        val entity = SellConfirmEntity().apply {
            entrustBs = if (isBuy) "1" else "2"
            darkFlag = flag
            darkProtocol = "Y"
            password = pwd
            passwordType = "TOKEN"
        }
        setTradeData(entity)

        // The listener is bound when the dialog is first built; after that only the entity is
        // swapped through bindSellConfirm.
        if (sellOutConfirmDialog == null) {
            sellOutConfirmDialog =
                SellConfirmDialog.Builder().setContext(context).setType(0)
                    .setEntity(entity).setListener(object : SellConfirmDialog.SellConfirmListener {
                        override fun onCancel() {
                        }

                        override fun onConfirm(entity: SellConfirmEntity) {
                            currentSellShares = entity
                            // When orderPassword is Y, the password dialog opens first with the
                            // current darkFlag; otherwise the order is sent at once.
                            if (preConfirmOrderEntity?.orderPassword == "Y") {
                                //到密码页面
                                getTradePassword(darkFlag, entity)
                            } else {
                                mPresenter.confirmSellOut(entity)
                            }
                        }
                    }).build()
        } else {
            setTradeData(entity)
            sellOutConfirmDialog!!.bindSellConfirm(entity)
        }
        if (!sellOutConfirmDialog!!.isShowing) {
            sellOutConfirmDialog!!.show()
        }
    }

    /**
     * 排列布局选择pop
     */
    private fun showListLayoutPop(view: View) {
        // Reuses the inflated content and the adapter but sets the item listener on every call. A
        // pick checks only the clicked entry, closes the popup, shows the entry's icon and stores
        // layoutPosition before changeLayout rebinds the lists.
        if (listLayoutContentView == null) {
            listLayoutContentView =
                View.inflate(context, R.layout.layout_list_layout_pop, null)
        }
        val mSizeRv = listLayoutContentView!!.findViewById<RecyclerView>(R.id.mSizeRv)

        if (listLayoutChoosePopAdapter == null) {
            listLayoutChoosePopAdapter =
                ListLayoutChoosePopAdapter(R.layout.item_list_layout_choose, listLayoutDataList)
        }
        listLayoutChoosePopAdapter!!.setOnItemClickListener { adapter, _, position ->
            for (i in listLayoutDataList.indices) {
                listLayoutDataList[i].checked = i == position
            }
            adapter!!.notifyDataSetChanged()
            mListLayoutPop?.dismiss()

            mIvLayout.setImageResource(listLayoutDataList[position].pictureResChecked)
            layoutPosition = position
            //布局变换
            changeLayout()
        }
        mSizeRv.layoutManager = LinearLayoutManager(context)
        mSizeRv.adapter = listLayoutChoosePopAdapter
        if (mListLayoutPop == null) {
            // Built once at 89 dp wide and shown below the anchor with a 0.6 dim.
            mListLayoutPop = QMUIPopups.popup(context, QMUIDisplayHelper.dp2px(context, 89))
                .preferredDirection(QMUIPopup.DIRECTION_BOTTOM)
                .view(listLayoutContentView).dimAmount(0.6f)
                .animStyle(QMUIPopup.ANIM_GROW_FROM_CENTER)
                .skinManager(QMUISkinManager.defaultInstance(context))
        }
        mListLayoutPop!!.show(view)
    }

    /**
     * 选择档位pop
     */
    private fun showListSizePop(view: View) {
        // Same pattern as the layout popup, here for the depth size. A pick stores sizePosition
        // and, while the layout index is 0, binds the five, ten or forty row lists at once.
        if (listSizeContentView == null) {
            listSizeContentView = View.inflate(context, R.layout.layout_list_size_pop, null)
        }
        val mSizeRv = listSizeContentView!!.findViewById<RecyclerView>(R.id.mSizeRv)

        if (listSizeChoosePopAdapter == null) {
            listSizeChoosePopAdapter =
                ListSizeChoosePopAdapter(R.layout.item_list_size_choose, listSizeDataList)
        }
        listSizeChoosePopAdapter!!.setOnItemClickListener { adapter, _, position ->
            for (i in listSizeDataList.indices) {
                listSizeDataList[i].checked = i == position
            }
            adapter!!.notifyDataSetChanged()
            mListSizePop?.dismiss()

            mIvSize.setImageResource(listSizeDataList[position].pictureResChecked)
            sizePosition = position
            //档位N档量
            when (position) {
                0 -> {
                    if (layoutPosition == 0) {
                        buyingAgentFiveAdapter?.setNewData(multiDataBuyFive)
                        sellingAgentFiveAdapter?.setNewData(multiDataSellFive)
                    }
                }
                1 -> {
                    if (layoutPosition == 0) {
                        buyingAgentFiveAdapter?.setNewData(multiDataBuyTen)
                        sellingAgentFiveAdapter?.setNewData(multiDataSellTen)
                    }
                }
                2 -> {
                    if (layoutPosition == 0) {
                        buyingAgentFiveAdapter?.setNewData(multiDataBuyForty)
                        sellingAgentFiveAdapter?.setNewData(multiDataSellForty)
                    }
                }
            }
        }
        mSizeRv.layoutManager = LinearLayoutManager(context)
        mSizeRv.adapter = listSizeChoosePopAdapter
        if (mListSizePop == null) {
            // Built once at 69 dp wide.
            mListSizePop = QMUIPopups.popup(context, QMUIDisplayHelper.dp2px(context, 69))
                .preferredDirection(QMUIPopup.DIRECTION_BOTTOM).view(listSizeContentView)
                .dimAmount(0.6f)
                .animStyle(QMUIPopup.ANIM_GROW_FROM_CENTER)
                .skinManager(QMUISkinManager.defaultInstance(context))
        }
        mListSizePop!!.show(view)
    }

    /**
     * Attaches the price hint to the activity root just above the anchor: 25 dp over the anchor's
     * global top, at its left edge. Removing and re-adding the view lets the scroll listener call
     * this again to move the hint with the field. The text is kept in remindContent so the hint
     * can be shown again.
     */
    private fun showNoPriceRemind(view: View, content: String) {
        remindContent = content
        val rootView: FrameLayout = getActivityRootFrameLayout()
        if (noPriceContentView == null) {
            noPriceContentView = View.inflate(context, R.layout.layout_no_price_pop, null)
        }

        val layoutParams: FrameLayout.LayoutParams
        val localRect: Rect
        val mTvContent: TextView

        localRect = Rect()
        view.getGlobalVisibleRect(localRect)

        noPriceContentView?.let { mNoPricePopView ->
            mTvContent = mNoPricePopView.findViewById(R.id.mTvContent)
            mTvContent.text = content

            if (mNoPricePopView.parent != null) {
                rootView.removeView(mNoPricePopView)
            }
            rootView.addView(mNoPricePopView)

            // The margins are set on the params object that addView attached.
            layoutParams = mNoPricePopView.layoutParams as FrameLayout.LayoutParams
            layoutParams.topMargin = localRect.top - QMUIDisplayHelper.dp2px(context, 25)
            layoutParams.leftMargin = localRect.left
            isShowingNoPriceRemind = true
        }
    }

    /**
     * Shows the price hint under the price field after a 200 ms timer, run through
     * subscribeWithLifecycle with this fragment.
     */
    private fun showNoPriceRemindDelay(b: String) {
        subscribeWithLifecycle(Observable.timer(200, TimeUnit.MILLISECONDS), {
            showNoPriceRemind(requireView().findViewById<EditText>(R.id.mEtPrice), b)
        }, this)
    }

    /**
     * Same placement as the price hint, here for the whole-lot message under the quantity field;
     * the text is not stored because it is fixed.
     */
    private fun showNotHandAmountRemind(view: View, content: String) {
        val rootView: FrameLayout = getActivityRootFrameLayout()
        if (notHandAmountView == null) {
            notHandAmountView = View.inflate(context, R.layout.layout_no_price_pop, null)
        }

        val layoutParams: FrameLayout.LayoutParams
        val localRect: Rect
        val mTvContent: TextView

        localRect = Rect()
        view.getGlobalVisibleRect(localRect)

        notHandAmountView?.let { mNotHandAmountView ->
            mTvContent = mNotHandAmountView.findViewById(R.id.mTvContent)
            mTvContent.text = content

            if (mNotHandAmountView.parent != null) {
                rootView.removeView(mNotHandAmountView)
            }
            rootView.addView(mNotHandAmountView)

            layoutParams = mNotHandAmountView.layoutParams as FrameLayout.LayoutParams
            layoutParams.topMargin = localRect.top - QMUIDisplayHelper.dp2px(context, 25)
            layoutParams.leftMargin = localRect.left
            isShowingNotHandAmountRemind = true
        }
    }

    /**
     * Delayed form of the whole-lot hint (200 ms), used after focus loss and when the fragment
     * becomes visible again.
     */
    private fun showNotHandAmountRemindDelay() {
        subscribeWithLifecycle(Observable.timer(200, TimeUnit.MILLISECONDS), {
            showNotHandAmountRemind(requireView().findViewById<EditText>(R.id.mEtNum), "数量非整手，请选择碎股单交易")
        }, this)
    }

    /**
     * Opens the price-choice popup with one entry: follow buy-one when buying, or follow sell-one
     * when selling. Picking it copies buyOneStall or sellOneStall into the price field and shows
     * the entry's label as the price title. If that price is not known yet, the price hint is
     * shown instead.
     */
    private fun showPriceChoosePop(view: View) {
        if (priceChooseContentView == null) {
            priceChooseContentView = View.inflate(context, R.layout.layout_price_choose_pop, null)
        }
        val mPopView = priceChooseContentView!!

        val mPriceRecyclerview: RecyclerView = mPopView.findViewById(R.id.mPriceRecyclerview)

        if (priceChoosePopAdapter == null) {
            priceChoosePopAdapter =
                PriceChoosePopAdapter(R.layout.item_price_choose, priceChooseDataList)
        }
        if (priceChooseDataList.size > 0) {
            priceChooseDataList.clear()
        }
        if (isBuy) {
            priceChooseDataList.add(PriceChooseListEntity("跟买一", "买一", false))
        } else {
            priceChooseDataList.add(PriceChooseListEntity("跟卖一", "卖一", false))
        }

        priceChoosePopAdapter!!.notifyDataSetChanged()
        // The listener is set again on every call, so it reads the current isBuy.
        priceChoosePopAdapter!!.setOnItemClickListener { adapter, view, position ->
            if (isBuy) {
                if (buyOneStall == null) {
                    showNoPriceRemind(requireView().findViewById<EditText>(R.id.mEtPrice), "暂时无法获取到买一价格")
                } else {
                    requireView().findViewById<TextView>(R.id.mTvPriceTitle).text =
                        priceChooseDataList.get(0).textShow
                    // Buying only: makes the watcher send a buyable-quantity query for this price.
                    needTouchOffQuery = true
                    requireView().findViewById<EditText>(R.id.mEtPrice)
                        .setText(NumberUtils2.formatString(buyOneStall.toString(), 64))
                    requireView().findViewById<EditText>(R.id.mEtPrice)
                        .setSelection(requireView().findViewById<EditText>(R.id.mEtPrice).text.toString().length)
                    // Set after setText, so the watcher run by setText keeps the follow label; the
                    // next edit of the price then resets the title.
                    needHoldThePriceText = true
                }
            } else {
                if (sellOneStall == null) {
                    showNoPriceRemind(requireView().findViewById<EditText>(R.id.mEtPrice), "暂时无法获取到卖一价格")
                } else {
                    requireView().findViewById<TextView>(R.id.mTvPriceTitle).text =
                        priceChooseDataList.get(0).textShow
                    requireView().findViewById<EditText>(R.id.mEtPrice)
                        .setText(NumberUtils2.formatString(sellOneStall.toString(), 64))
                    requireView().findViewById<EditText>(R.id.mEtPrice)
                        .setSelection(requireView().findViewById<EditText>(R.id.mEtPrice).text.toString().length)
                    needHoldThePriceText = true
                }
            }
            if (mPriceChoosePop != null) {
                mPriceChoosePop!!.dismiss()
            }
        }
        val mLayoutManager = LinearLayoutManager(context)
        mPriceRecyclerview.layoutManager = mLayoutManager
        mPriceRecyclerview.adapter = priceChoosePopAdapter

        // Builds the popup that holds the price choice list
        if (mPriceChoosePop == null) {
            mPriceChoosePop = QMUIPopups.popup(
                context,
                QMUIDisplayHelper.dp2px(context, 90)
            )
                .preferredDirection(QMUIPopup.DIRECTION_BOTTOM)
                .view(priceChooseContentView)
                .edgeProtection(QMUIDisplayHelper.dp2px(context, 20))
                .dimAmount(0.6f)
                .animStyle(
                    QMUIPopup.ANIM_GROW_FROM_CENTER
                )
                .skinManager(QMUISkinManager.defaultInstance(context))
        }

        mPriceChoosePop!!.show(view)
    }

    /**
     * Opens the price popup after 100 ms; onClick uses this after hiding the keyboard when a field
     * had focus.
     */
    private fun showPriceChoosePopDelay(b: View) {
        subscribeWithLifecycle(Observable.timer(100, TimeUnit.MILLISECONDS), {
            showPriceChoosePop(b)
        }, this)
    }

    /**
     * Fills the quote row from a snapshot. The sign of rfRatio alone picks the colour, the arrow
     * and a + prefix, with zero counted as rising. A zero ratio therefore shows a + sign and the
     * rising colour, and riseFall gets a + prefix whenever the ratio is not negative.
     */
    private fun showSnapshot(querySnapshotEntity: QuerySnapshotEntity) {
        val riseFall = BigDecimal(NumberUtils2.formatString(querySnapshotEntity.riseFall, 64))
        val rfRatio = BigDecimal(NumberUtils2.formatString(querySnapshotEntity.rfRatio, 32))

        requireView().findViewById<LinearLayout>(R.id.mStockShowNoSnapshot).setVisible(false)
        requireView().findViewById<LinearLayout>(R.id.mStockShow).setVisible(true)
        requireView().findViewById<View>(R.id.mViewCodeLine).setVisible(true)
        requireView().findViewById<ImageView>(R.id.mIvStockArrow).setVisible(true)

        requireView().findViewById<TextView>(R.id.mTvStockName).text = securityName
        requireView().findViewById<TextView>(R.id.mTvLatestPrice).text =
            NumberUtils2.formatString(querySnapshotEntity.curPrice, 64)
        if (rfRatio.compareTo(BigDecimal.ZERO) >= 0) {
            requireView().findViewById<ImageView>(R.id.mIvStockArrow).setImageResource(R.drawable.ico_rising)
            requireView().findViewById<TextView>(R.id.mTvUpAndDownPrice)
                .setTextColor(resources.getColor(R.color._DD4B40))
            requireView().findViewById<TextView>(R.id.mTvLatestPrice)
                .setTextColor(resources.getColor(com.brilanor.dxb.R.color._DD4B40))
            requireView().findViewById<TextView>(R.id.mTvUpAndDownPercentage)
                .setTextColor(resources.getColor(com.brilanor.dxb.R.color._DD4B40))
            requireView().findViewById<TextView>(R.id.mTvUpAndDownPrice).text = "+" + riseFall
            requireView().findViewById<TextView>(R.id.mTvUpAndDownPercentage).text =
                "+" + rfRatio.toString() + "%"
        } else {
            requireView().findViewById<ImageView>(R.id.mIvStockArrow).setImageResource(R.drawable.ico_falling)
            requireView().findViewById<TextView>(R.id.mTvUpAndDownPrice)
                .setTextColor(resources.getColor(com.brilanor.dxb.R.color._46A545))
            requireView().findViewById<TextView>(R.id.mTvLatestPrice)
                .setTextColor(resources.getColor(com.brilanor.dxb.R.color._46A545))
            requireView().findViewById<TextView>(R.id.mTvUpAndDownPercentage)
                .setTextColor(resources.getColor(com.brilanor.dxb.R.color._46A545))
            requireView().findViewById<TextView>(R.id.mTvUpAndDownPrice).text = riseFall.toString()
            requireView().findViewById<TextView>(R.id.mTvUpAndDownPercentage).text =
                rfRatio.toString() + "%"
        }
    }

    /**
     * Replaces stockListData with the new results and shows them under the code field. The
     * dropdown is created once, and its click handler applies the picked entry through
     * checkStockType and closes the list. When the field is not attached to a window, nothing is
     * shown and setData is skipped.
     */
    private fun showStockList(b: List<FullTextEntity>) {
        if (stockListData.isNotEmpty()) {
            stockListData.clear()
        }
        stockListData.addAll(b)
        if (typePop == null) {
            typePop = StockListPop(context!!)
            typePop!!.run {
                inputMethodMode = 1
                softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            }
            typePop!!.addData(b)
            typePop!!.setOnPopItemClickListener(object : StockListPop.OnPopItemClickListener {
                override fun onItemClick(position: Int) {
                    checkStockType(
                        stockListData[position].securityName,
                        stockListData[position].securityCode,
                        stockListData[position].securityExchange,
                        stockListData[position].securityCodeTitle,
                        stockListData[position].securityExchangeShort
                    )
                    typePop!!.dismiss()
                }
            })
            SuccessResult(Unit)
        } else {
            VoidResult
        }

        if (typePop!!.isShowing) {
            VoidResult
        } else {
            if (!ViewCompat.isAttachedToWindow(requireView().findViewById<ExpandableEditText>(R.id.mEtStockCode))) return
            typePop!!.showAsDropDown(requireView().findViewById<ExpandableEditText>(R.id.mEtStockCode), 0, 0)
            SuccessResult(Unit)
        }
        typePop!!.setData(stockListData)
    }

    @SuppressLint("SetTextI18n")
    private fun updateValue(currency: String, available: String, current: String) {
        requireView().findViewById<RadioGroup>(R.id.mRgWarehouseType).clearCheck()
        val group = requireView().findViewById<RadioGroup>(R.id.mRgWarehouseType)
        var i = 0
        val max = group.childCount - 1
        if (max >= 0) {
            // Enables each child from first to last; the max check skips an empty group.
            while (true) {
                val rb = group.getChildAt(i)
                rb.setEnabled(true)
                if (i == max) {
                    break
                }
                i++
            }
        }

        availableShares = available.toDouble()
        numShares = available.toDouble()

        if (!TextUtils.isEmpty(current)) {
            price = current.toDouble()
            priceShares = current.toDouble()
        }

        currencyPrefix = currency
        requireView().findViewById<TextView>(R.id.mTvCode).setText("$securityCodeTitle.$currencyPrefix")
        requireView().findViewById<TextView>(R.id.mTvOneHandNum).setText(getString(R.string.sell_out_one_hand_num, entrustNumber.toString()))
        if (!TextUtils.isEmpty(current)) {
            // Cleared so that the price written below does not start another buyable-quantity
            // query.
            needTouchOffQuery = false
            if (isUpDateBuyValue) {
                requireView().findViewById<EditText>(R.id.mEtPrice).setText(NumberUtils2.formatString(current, 64))
                requireView().findViewById<EditText>(R.id.mEtPrice).setSelection(requireView().findViewById<EditText>(R.id.mEtPrice).getText().toString().length)
            }
        }

        val numToSell =
            if (isBuy) {
                context!!.resources.getString(R.string.sell_out_num_to_buy, available)
            } else {
                context!!.resources.getString(R.string.sell_out_num_to_sell, available)
            }

        requireView().findViewById<TextView>(R.id.mTvNumToSell).setText(Html.fromHtml(numToSell))

        // The amount uses the new priceShares and whatever quantity is in the field.
        updateFinalAmount()

        // For types w and d the button ignores the price, so it is re-evaluated here with
        // getButtonVisible.
        if (entrustProp == "w" || entrustProp == "d") {
            requireView().findViewById<Button>(R.id.mSellOutBtn).setEnabled(getButtonVisible())
        }
    }

    /**
     * Both labels show the same step, for example 0.01.
     */
    private fun updatePriceRange(plusRangeTv: TextView, reduceRangeTv: TextView, price: Double) {
        reduceRangeTv.text = price.toString()
        plusRangeTv.text = price.toString()
    }

    /**
     * Writes a quantity with the cursor at the end; the quantity watcher then updates numShares
     * from the text.
     */
    private fun updateEtNum(edit: EditText, numbs: Double) {
        edit.setText(NumberUtils2.formatNumber(numbs, 2))
        edit.setSelection(edit.getText().toString().length)
    }

    /**
     * Writes a stepped price; needTouchOffQuery makes the price watcher send a buyable-quantity
     * query when buying.
     */
    private fun updateEtPrice(edit: EditText, price: Double) {
        needTouchOffQuery = true
        edit.setText(NumberUtils2.formatNumber(price, 64))
        edit.setSelection(edit.getText().toString().length)
    }

    /**
     * Shows the reference amount for the field's quantity at priceShares. An empty quantity shows
     * 0.00 in the plain string whatever the account is. Otherwise an account on exchange K gets
     * the plain string and other accounts the rmb string. currentAccount must be set.
     */
    private fun updateFinalAmount() {
        val numbs = requireView().findViewById<EditText>(R.id.mEtNum)
        if (TextUtils.isEmpty(numbs.getText())) {
            requireView().findViewById<TextView>(R.id.mTvFinalAmount).text = Html.fromHtml(getString(R.string.sell_out_final_amount, "0.00"))
            return
        }

        if (currentAccount!!.securityExchange == "K") {
            requireView().findViewById<TextView>(R.id.mTvFinalAmount).text = Html.fromHtml(getString(R.string.sell_out_final_amount, getFinalAmountStr(priceShares)))
        } else {
            requireView().findViewById<TextView>(R.id.mTvFinalAmount).text = Html.fromHtml(getString(R.string.sell_out_final_amount_rmb, getFinalAmountStr(priceShares)))
        }
    }

    /**
     * Type 0 explains the minimum price step using the name, code title, step and entered price;
     * type 1 uses the change-price texts. The dialog is built once, and new text is set only when
     * it is not already showing.
     */
    private fun showWrongPriceRemindDialog(type: Int) {
        var content = getString(R.string.condition_order_trade_min_change_unit)
        var priceUnit = getString(R.string.condition_order_trade_min_change_remind_content, securityName, securityCodeTitle, priceRange.toString(), priceShares.toString())
        if (type == 1) {
            content = getString(R.string.condition_order_trade_change_trade_price)
            priceUnit = getString(R.string.condition_order_trade_change_trade_price_remind_content)
        }

        val priceUnitHtml = Html.fromHtml(priceUnit)
        if (priceRemindDialog == null) {
            priceRemindDialog = MinChangeUnitDialog.MinChangeUnitBuilder().setContext(activity).build()
        }

        if (!priceRemindDialog!!.isShowing) {
            priceRemindDialog!!.setTitleAndSpannedContent(content, priceUnitHtml)
            priceRemindDialog!!.show()
        }
    }

    /**
     * Hides the search dropdown and blocks further results until resetData clears the flag.
     */
    fun closeStockListPop() {
        isStockListPopClosed = true
        if (typePop != null && typePop!!.isShowing) {
            typePop!!.dismiss()
        }
    }

    override fun getEntrustBuyInNumberSuccess(enableAmountEntity: EnableAmountEntity, lastPrice: String) {
        // totalHands is the buyable amount in whole lots, so 2350 at a lot of 100 gives 23. The
        // form is refilled only when no quantity is set or the set quantity is above the new
        // limit. Otherwise only the buyable label changes, and the user's quantity and price are
        // kept.
        totalShares = enableAmountEntity.enableAmount.toLong()
        totalHands = totalShares / entrustNumber
        if (numShares == 0.0 || numShares > enableAmountEntity.enableAmount.toDouble()) {
            updateValue(currencyPrefix, enableAmountEntity.enableAmount, lastPrice)
        } else {
            requireView().findViewById<TextView>(R.id.mTvNumToSell).text =
                Html.fromHtml(context!!.resources.getString(R.string.sell_out_num_to_buy, enableAmountEntity.enableAmount))
        }
    }

    override fun getEntrustBuyInNumberFailed() {
        // A failed query sets the buyable amount to 0 while keeping the current price.
        updateValue(currencyPrefix, "0", priceShares.toString())
        requireView().findViewById<TextView>(R.id.mTvNumToSell).text = Html.fromHtml(context!!.resources.getString(R.string.sell_out_num_to_buy, "0"))
    }

    /**
     * Stores the lot size and recomputes whole lots from totalShares.
     */
    override fun getEntrustNumberSuccess(entrustNumber: Int) {
        this.entrustNumber = entrustNumber
        totalHands = totalShares / entrustNumber
    }

    override fun getPositionListSuccess(data: List<PositionListEntity>) {
        positionList = data
    }

    override fun fullTextQuerySuccess(stockQueryList: List<FullTextEntity>) {
        // Results that arrive after the dropdown was closed are dropped.
        if (!isStockListPopClosed) {
            showStockList(stockQueryList)
        }
    }

    override fun entrustOrderSuccess(msg: String) {
        // Shows the message and clears the form. When selling, it also reloads the positions. It
        // then posts TradeSuccessEvent on the bus.
        AppUtils.showShortToast(msg)
        resetData(true)
        if (!isBuy && currentAccount != null) {
            mPresenter.queryPositionList(currentAccount!!.fundCode, currentAccount!!.securityExchange!!)
        }
        Bus.send(TradeSuccessEvent())
    }

    private fun startSendData() {
        // Builds a tracking event with fund account, phone, time and a text naming securityCode,
        // and sends it as JSON under the key events.
        val bean = UmLv2Event(MMKVManager.getFundAccount(), MMKVManager.getPhoneNo(), AppUtils.getCurrentDateTime(), "查看股票" + securityCode + "实时行情")
        val gson = Gson()
        val jsonStr = gson.toJson(bean)
        val param: MutableMap<String, String> = HashMap()
        param.put("events", jsonStr)
        AppUtils.trackEventWithMap(BaseApplication.appContext, param)
    }

    private fun subscribeTopic() {
        if (preQueryEntity == null) {
            return
        }
        // There is nothing to renew before a pre-query or when the map is empty, for example after
        // resetData.
        if (disposableMap == null || disposableMap!!.size == 0) {
            return
        }
        // Dispose every subscription and re-subscribe the known topics of the current security
        disposableMap!!.forEach { (key, it) ->
            if (!it.isDisposed) {
                it.dispose()
            }
            // Only keys for the current securityCode are renewed; keys for other codes are
            // disposed and left in the map. ConcurrentHashMap allows put during this iteration.
            if (key == "SnapShot" + securityCode) {
                disposableMap!!.put("SnapShot" + securityCode, mPresenter.subscribeSnapshot(exchange, securityCode))
            } else if (key == "BrokerBook" + securityCode) {
                disposableMap!!.put("BrokerBook" + securityCode, mPresenter.subscribeBrokerQueue(exchange, securityCode))
            } else if (key == "OrderBook" + securityCode) {
                disposableMap!!.put("OrderBook" + securityCode, mPresenter.subscribeOrderBook(exchange, securityCode))
            }
        }
        // Debug listing of the keys now held.
        disposableMap!!.forEach { (key, _) ->
            println("SellOutFragment subscribeTopic + $key")
        }
    }

    private fun unSubKLine() {
        // Stops the subscription of every chart page. Each page must be a KBaseFragment, and a
        // null array does nothing.
        mFragments?.forEach {
            (it as KBaseFragment<*>).stopSub()
        }
    }

    /**
     * Disposes each live subscription. With needClear false the keys are kept, so subscribeTopic
     * can renew them later; this is used when the fragment is hidden or stopped. The default also
     * removes the keys, which ConcurrentHashMap allows during iteration.
     */
    private fun unSubscribeTopic(needClear: Boolean = true) {
        if (disposableMap != null) {
            disposableMap!!.forEach { (key, it) ->
                if (!it.isDisposed) {
                    println("SellOutFragment unSubscribeTopic + $key")
                    it.dispose()
                }
                if (needClear) {
                    disposableMap!!.remove(key)
                }
            }
        }
    }

    /**
     * Opens the chart block, runs the daily tracking check in dataCount, and points the existing
     * chart pages at the current code and exchange, or builds the pages on first use.
     */
    private fun upDateKline() {
        if (requireView().findViewById<LinearLayout>(R.id.llKchart).visibility == View.GONE) {
            requireView().findViewById<LinearLayout>(R.id.llKchart).visibility = View.VISIBLE
        }
        // Compile-time constant comparison; always true in this build
        if (TextUtils.equals("product", "product")) {
            dataCount()
        }

        if (mFragments != null) {
            for (fragment in mFragments!!) {
                (fragment as KBaseFragment<*>).resetData(securityCode, exchange)
            }
        } else {
            initKChart()
        }
    }

    /**
     * Turns searching back on before logout.
     */
    override fun doSomethingBeforeLogout() {
        needTextQuery = true
    }

    override fun initPresenter() {
        // Wires the presenter to this view and lifecycle; the presenter must exist before initView
        // and before any query.
        mPresenter = SellOutPresenter()
        mPresenter.view = this
        mPresenter.lifeCycleProvider = this
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // Created once; entries are keyed as topic name plus security code.
        if (disposableMap == null) {
            disposableMap = ConcurrentHashMap()
        }
        arguments?.apply {
            // With a wrapper, the fraction radios start disabled until updateValue enables them.
            if (containsKey("positionListDataWrapper")) {
                // 禁用仓位类型切换按钮
                requireView().findViewById<RadioGroup>(R.id.mRgWarehouseType).run {
                    var index = childCount - 1
                    while (index >= 0) {
                        getChildAt(index).isEnabled = false
                        index--
                    }
                }

                positionListDataWrapper =
                    getSerializable("positionListDataWrapper") as PositionListDataWrapper
                positionList = positionListDataWrapper.positionList
                accountList = positionListDataWrapper.accountList
                stockCode = positionListDataWrapper.stockCode
                // If several accounts are checked, the last one becomes current.
                accountList?.forEach {
                    if (it.checked) {
                        currentAccount = it
                    }
                }
            }
            if (containsKey("positionEntity")) {
                isFromPositionList = true
                positionEntity =
                    getSerializable("positionEntity") as PositionListEntity
                chosenPositionEntity = positionEntity
            }
        }
        // Reads the wrapper unconditionally, so the wrapper argument must have been passed. With
        // no positions or no chosen position, the step buttons start disabled.
        if(positionListDataWrapper.positionList.size == 0 || chosenPositionEntity == null){
            setButtonEnable(false)
        }

        positionListDataWrapper.tradeType.run {
            // tradeType 4 opens the form in buy mode; any other value opens it in sell mode.
            isBuy = this == 4
            setTradeDirection(isBuy, true)
        }

        // 如果不为空，则请求进行股票情况查询
        if (!stockCode.isEmpty()) {
            // Looking up the wrapper's stock code needs currentAccount.
            mPresenter.querySecurityCode(currentAccount!!.fundCode, stockCode)
        }

        // 价格调整范围
        requireView().findViewById<TextView>(R.id.mTvPriceReduceRange).run {
            requireView().findViewById<TextView>(R.id.mTvPricePlusRange).run {
                // 价格调整范围显示
                updatePriceRange(
                    requireView().findViewById<TextView>(
                        R.id.mTvPriceReduceRange
                    ),
                    requireView().findViewById<TextView>(R.id.mTvPricePlusRange),
                    priceRange
                )
            }
        }

        // 监听所有必需输入的控件状态改变
        requireView().findViewById<Button>(R.id.mSellOutBtn).enable(
            requireView().findViewById<TextView>(R.id.mTvCode)
        ) {
            isBtnEnable()
        }
        requireView().findViewById<Button>(R.id.mSellOutBtn).enable(
            requireView().findViewById<EditText>(R.id.mEtNum)
        ) {
            isBtnEnable()
        }
        requireView().findViewById<Button>(R.id.mSellOutBtn).enable(
            requireView().findViewById<EditText>(R.id.mEtPrice)
        ) {
            isBtnEnable()
        }

        // 输入价格实时计算
        requireView().findViewById<EditText>(R.id.mEtPrice).addTextChangedListener(object :
            TextWatcher {
            // Runs after every price edit. It removes a disallowed last character, drops a
            // follow-price title or a price hint once the user changes the price, and refreshes
            // the amount. When buying with a positive price, it also sends a buyable-quantity
            // query.
            override fun afterTextChanged(s: Editable?) {
                if (s == null) return
                needTouchOffQuery = true
                val str = s.toString()
                val length = str.length
                if (length > 0) {
                    @Suppress("LocalVariableName") val m = pattern.matcher(str)
                    if (!m.find()) {
                        // Deleting edits s, which runs this watcher again.
                        s.delete(length - 1, length)
                    }
                }
                // 需要时重置价格文本
                if (needHoldThePriceText) {
                    resetPriceText()
                    needHoldThePriceText = false
                }
                // 如果当前有显示提示,输入框中的数值发生变化后取消提示
                if (isShowingNoPriceRemind) {
                    hideNoPriceRemind()
                }

                updateFinalAmount()

                if (isBuy && needTouchOffQuery) {
                    if (!TextUtils.isEmpty(s.toString()) && !s.toString().startsWith(".") && s.toString().toDouble() > 0) {
                        if (!TextUtils.isEmpty(securityCode)) {
                            // Keeps the reply's updateValue from overwriting the price just typed;
                            // needTouchOffQuery is cleared so that only one query goes out per
                            // change.
                            isUpDateBuyValue = false
                            mPresenter.queryEntrustBuyInNumber(
                                requireView().findViewById<EditText>(R.id.mEtPrice).text.trim().toString(),
                                entrustProp,
                                currentAccount!!.fundCode,
                                securityCode,
                                currentSelectStockSecurityExchange,
                                priceShares.toString(),
                                false
                            )
                            needTouchOffQuery = false
                        }
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val str = s.toString()
                if (str.isNotEmpty() && pattern.matcher(str).find()) {
                    // priceShares follows the field. An empty text or one starting with a dot
                    // counts as 0.00, so .5 gives 0 while 0.5 gives 0.5.
                    priceShares = if (requireView().findViewById<EditText>(R.id.mEtPrice).text.trim().toString().isEmpty() ||
                        requireView().findViewById<EditText>(R.id.mEtPrice).text.trim().toString().startsWith(".")
                    ) {
                        0.00
                    } else {
                        requireView().findViewById<EditText>(R.id.mEtPrice).text.trim().toString().toDouble()
                    }
                    // For exchange K the step comes from AppUtils.getScaleStep for the new price;
                    // every other exchange uses 0.01.
                    priceRange =
                        if (exchangeType == "K") {
                            AppUtils.getScaleStep(priceShares, true)
                        } else {
                            0.01
                        }
                } else {
                    // 当输入框被清空时
                    if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.mEtPrice).text.trim().toString())) {
                        // A cleared field zeroes both price and step, so the step labels show 0.0.
                        priceShares = 0.00
                        priceRange = 0.00
                    }
                }
                // 价格调整范围显示
                requireView().findViewById<TextView>(R.id.mTvPriceReduceRange).run {
                    requireView().findViewById<TextView>(R.id.mTvPricePlusRange).run {
                        updatePriceRange(
                            requireView().findViewById<TextView>(
                                R.id.mTvPriceReduceRange
                            ),
                            requireView().findViewById<TextView>(R.id.mTvPricePlusRange),
                            priceRange
                        )
                    }
                }
            }
        })


        // 输入整手数量实时计算
        requireView().findViewById<EditText>(R.id.mEtNum).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // 输入为空时显示金额为0.00
                if (s == null) {
                    requireView().findViewById<TextView>(R.id.mTvFinalAmount).run {
                        text = Html.fromHtml(
                            getString(
                                R.string.sell_out_final_amount,
                                "0.00"
                            )
                        )
                    }
                    return
                }
                // Removes the last character when the text does not match patternNum, so 12a
                // becomes 12; the deletion runs the watcher again.
                val str = s.toString()
                val length = str.length
                if (length > 0) {
                    @Suppress("LocalVariableName") val m = patternNum.matcher(str)
                    if (!m.find()) {
                        s.delete(length - 1, length)
                    }
                }

                // Recomputes the amount for the new quantity.
                updateFinalAmount()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // numShares follows the field, and an empty text counts as 0; the text must be
                // numeric.
                numShares = if (requireView().findViewById<EditText>(R.id.mEtNum).text.trim().toString().isEmpty()
                ) {
                    0.00
                } else {
                    requireView().findViewById<EditText>(R.id.mEtNum).text.trim().toString().toDouble()
                }

                // 根据仓位类型选择情况更新数量输入的匹配模式
                patternNum = if (!hasRadioButtonChecked && !isFromPositionList) {
                    Pattern.compile("^[1-9][0-9]*$")
                } else {
                    // 清除仓位类型选中状态
                    requireView().findViewById<RadioGroup>(R.id.mRgWarehouseType).clearCheck()
                    Pattern.compile("^[0-9][0-9]*$")
                }
            }

        })

        // On losing focus, except for order type u, a quantity that is not a whole number of lots
        // shows the lot hint after 200 ms: with a lot of 100, 250 leaves 50 and shows the hint,
        // while 300 does not. Gaining focus or entering a whole-lot quantity removes the hint. No
        // check runs while entrustNumber is 0.
        requireView().findViewById<EditText>(R.id.mEtNum)
            .onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                // entrustProp 为 "u" 时不做整手校验
                if (entrustProp != "u") {
                    if (!TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.mEtNum).text) && entrustNumber > 0
                    ) {
                        if (requireView().findViewById<EditText>(R.id.mEtNum).text.trim().toString().toLong() % (entrustNumber) != 0L
                        ) {
                            showNotHandAmountRemindDelay()
                            return@OnFocusChangeListener
                        }
                    }
                }
            }
            hideNotHandAmountRemind()
        }

        requireView().findViewById<ExpandableEditText>(R.id.mEtStockCode)
            .setOnClearListener(object : ExpandableEditText.OnClearListener {
                // Clearing the code field with its clear action resets the whole form.
                override fun onClear(text: EditText) {
                    // 重置证券代码相关数据
                    resetData(true)
                }
            })
        requireView().findViewById<ExpandableEditText>(R.id.mEtStockCode)
            .addTextChangedListener(object : EmptyTextWatcher() {
                // Typing a non-empty code while searching is on clears the rest of the form, keeps
                // the text and asks for matching securities with the current fund. Empty text, or
                // text written while searching is off, closes the dropdown.
                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    if (!TextUtils.isEmpty(s.toString()) && needTextQuery) {
                        resetData(false)
                        mPresenter.queryFullText(
                            currentAccount!!.fundCode,
                            s.toString().trim()
                        )
                    } else {
                        closeStockListPop()
                    }
                }
            })

        requireView().findViewById<ExpandableEditText>(R.id.mEtStockCode).apply {
            setOnFocusChangeListener(object : View.OnFocusChangeListener {
                // Focusing the code field scrolls the form to 104 dp.
                override fun onFocusChange(v: View?, hasFocus: Boolean) {
                    if (hasFocus) {
                        requireView().findViewById<NestedScrollView>(R.id.mScrollView).run {
                            smoothScrollTo(0, dpToPx(104f))
                        }
                    }
                }
            })
        }

        requireView().findViewById<NestedScrollView>(R.id.mScrollView).run {
            setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
                override fun onScrollChange(
                    v: NestedScrollView,
                    scrollX: Int,
                    scrollY: Int,
                    oldScrollX: Int,
                    oldScrollY: Int,
                ) {
                    // On each scroll, re-shows any showing hint at the field's new position.
                    if (isShowingNoPriceRemind) {
                        showNoPriceRemind(requireView().findViewById<EditText>(R.id.mEtPrice), remindContent)
                    }
                    if (isShowingNotHandAmountRemind) {
                        showNotHandAmountRemind(
                            requireView().findViewById<EditText>(R.id.mEtNum),
                            "数量非整手，请选择碎股单交易"
                        )
                    }
                }
            })
        }

        // Click routing, the reconnect event, the adapters and the scroll monitor are set up after
        // the fields and watchers.
        setOnClickListener()
        registerEvent()
        setBuyingAndSellingStallsAdapter()
        scrollViewStateMonitor()
        // Broker names are loaded when ParamStore is empty; queryBrokerQueueSuccess looks names up
        // there by broker code.
        if (ParamStore.instance.isEmpty()) {
            mPresenter.queryBrokerNameList()
        }
        // 当点击的时候，将焦点从EditText中移出
        requireView().findViewById<NestedScrollView>(R.id.mScrollView).setOnTouchListener { _, _ ->
            requireView().findViewById<NestedScrollView>(R.id.mScrollView).isFocusable = true
            requireView().findViewById<NestedScrollView>(R.id.mScrollView).isFocusableInTouchMode =
                true
            requireView().findViewById<NestedScrollView>(R.id.mScrollView).requestFocus()
            false
        }
    }

    override fun loadData() {
        // Fills the layout choices once: three entries, with A checked.
        if (listLayoutDataList.size == 0) {
            listLayoutDataList.add(
                ListLayoutListEntity(
                    R.drawable.ico_format1_selected,
                    R.drawable.ico_format1,
                    "A",
                    true
                )
            )
            listLayoutDataList.add(
                ListLayoutListEntity(
                    R.drawable.ico_format2_selected,
                    R.drawable.ico_format2,
                    "B",
                    false
                )
            )
            listLayoutDataList.add(
                ListLayoutListEntity(
                    R.drawable.ico_format3_selected,
                    R.drawable.ico_format3,
                    "C",
                    false
                )
            )
        }

        // Fills the depth-size choices once: three entries for sizes 5, 10 and 40, with the first
        // checked.
        if (listSizeDataList.size == 0) {
            listSizeDataList.add(
                ListSizeListEntity(
                    R.drawable.ico_number5_selected,
                    R.drawable.ico_number5,
                    true
                )
            )
            listSizeDataList.add(
                ListSizeListEntity(
                    R.drawable.ico_number10_selected,
                    R.drawable.ico_number10,
                    false
                )
            )
            listSizeDataList.add(
                ListSizeListEntity(
                    R.drawable.ico_number40_selected,
                    R.drawable.ico_number40,
                    false
                )
            )
        }
    }

    /**
     * True only while the search dropdown exists and is showing.
     */
    fun isStockListPopIsShowing(): Boolean {
        if (null != typePop) {
            return typePop!!.isShowing
        }
        return false
    }

    override fun marketQueryFaild() {
        // A failed market query shows the delay hint.
        val tvDelayTips = requireView().findViewById<TextView>(R.id.tvDelayTips)
        tvDelayTips.visibility = View.VISIBLE
    }

    override fun marketQuerySuccess(marketBean: MarketQueryEntity) {
        // VIP status needs openGlobalEdtion Y, or openChinaEdtion Y together with ipChinaFlag 1.
        // openChinaEdtion Y with any other flag, or neither edition Y, is not VIP.
        if ("Y" == marketBean.openGlobalEdtion || "Y" == marketBean.openChinaEdtion) {
            isVip = true
            if (!("Y" == marketBean.openGlobalEdtion || "1" == marketBean.ipChinaFlag)) {
                isVip = false
            }
        } else {
            isVip = false
        }
        delayTipsDisplay()

        // A pending VIP check for a K security with a pre-query starts the order-book and
        // broker-queue queries and subscriptions, and the check is then cleared.
        if (isVip && needCheckoutVipStatus && exchangeType == "K" && !TextUtils.isEmpty(securityCode) && preQueryEntity != null) {
            mPresenter.queryOrderBook(exchange, securityCode)
            mPresenter.queryBrokerQueue(exchange, securityCode)
            // Keys carry the security code; any Disposable already stored under the same key is
            // disposed before it is replaced.
            disposableMap!!["OrderBook$securityCode"]?.dispose()
            disposableMap!!["OrderBook$securityCode"] =
                mPresenter.subscribeOrderBook(exchange, securityCode)
            disposableMap!!["BrokerBook$securityCode"]?.dispose()
            disposableMap!!["BrokerBook$securityCode"] =
                mPresenter.subscribeBrokerQueue(exchange, securityCode)
            needCheckoutVipStatus = false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When the agreement page returns OK for this request code, the confirm dialog opens with
        // the stored token.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CONTRACT_REQUEST_CODE) {
                if (null != preConfirmOrderEntity) {
                    showConfirmDialog(darkFlag, preConfirmOrderEntity!!.orderPasswordToken)
                }
            }
        }
    }

    override fun onClick(v: View) {
        // Before handling the click, caches the last chart page unless darkFlag is Y; a page of
        // another type is ignored.
        if ("Y" != darkFlag && mFragments != null) {
            try {
                mFragment = mFragments!![mFragments!!.size - 1] as ChartKLineFragment
            } catch (ignored: Exception) {
            }
        }
        when (v.id) {
            // Minute items one to five set types 10 to 14 on the last page, relabel the sixth tab
            // and switch to it; each item repeats the same steps with its own label.
            R.id.one -> {
                mPopupmenuView?.dismiss()
                mFragment?.setType(10, false)
                mTitles = arrayOf(
                    UiUtils.getResString(BaseApplication.context, R.string.s_fs),
                    UiUtils.getResString(BaseApplication.context, R.string.s_wr),
                    UiUtils.getResString(BaseApplication.context, R.string.s_rk),
                    UiUtils.getResString(BaseApplication.context, R.string.s_wk),
                    UiUtils.getResString(BaseApplication.context, R.string.s_mk),
                    UiUtils.getResString(BaseApplication.context, R.string.s_1f)
                )
                requireView().findViewById<SlidingTabLayout>(R.id.tab)
                    .setViewPager(requireView().findViewById<NoScrollViewPager>(R.id.viewpager), mTitles)
                requireView().findViewById<NoScrollViewPager>(R.id.viewpager).currentItem = 5
            }
            R.id.two -> {
                mPopupmenuView?.dismiss()
                mFragment?.setType(11, false)
                mTitles = arrayOf(
                    UiUtils.getResString(BaseApplication.context, R.string.s_fs),
                    UiUtils.getResString(BaseApplication.context, R.string.s_wr),
                    UiUtils.getResString(BaseApplication.context, R.string.s_rk),
                    UiUtils.getResString(BaseApplication.context, R.string.s_wk),
                    UiUtils.getResString(BaseApplication.context, R.string.s_mk),
                    UiUtils.getResString(BaseApplication.context, R.string.s_5f)
                )
                requireView().findViewById<SlidingTabLayout>(R.id.tab)
                    .setViewPager(requireView().findViewById<NoScrollViewPager>(R.id.viewpager), mTitles)
                requireView().findViewById<NoScrollViewPager>(R.id.viewpager).currentItem = 5
            }
            R.id.three -> {
                mPopupmenuView?.dismiss()
                mFragment?.setType(12, false)
                mTitles = arrayOf(
                    UiUtils.getResString(BaseApplication.context, R.string.s_fs),
                    UiUtils.getResString(BaseApplication.context, R.string.s_wr),
                    UiUtils.getResString(BaseApplication.context, R.string.s_rk),
                    UiUtils.getResString(BaseApplication.context, R.string.s_wk),
                    UiUtils.getResString(BaseApplication.context, R.string.s_mk),
                    UiUtils.getResString(BaseApplication.context, R.string.s_15f)
                )
                requireView().findViewById<SlidingTabLayout>(R.id.tab)
                    .setViewPager(requireView().findViewById<NoScrollViewPager>(R.id.viewpager), mTitles)
                requireView().findViewById<NoScrollViewPager>(R.id.viewpager).currentItem = 5
            }

            R.id.four -> {
                mPopupmenuView?.dismiss()
                mFragment?.setType(13, false)
                mTitles = arrayOf(
                    UiUtils.getResString(BaseApplication.context, R.string.s_fs),
                    UiUtils.getResString(BaseApplication.context, R.string.s_wr),
                    UiUtils.getResString(BaseApplication.context, R.string.s_rk),
                    UiUtils.getResString(BaseApplication.context, R.string.s_wk),
                    UiUtils.getResString(BaseApplication.context, R.string.s_mk),
                    UiUtils.getResString(BaseApplication.context, R.string.s_30f)
                )
                requireView().findViewById<SlidingTabLayout>(R.id.tab)
                    .setViewPager(requireView().findViewById<NoScrollViewPager>(R.id.viewpager), mTitles)
                requireView().findViewById<NoScrollViewPager>(R.id.viewpager).currentItem = 5
            }

            R.id.five -> {
                mPopupmenuView?.dismiss()
                mFragment?.setType(14, false)
                mTitles = arrayOf(
                    UiUtils.getResString(BaseApplication.context, R.string.s_fs),
                    UiUtils.getResString(BaseApplication.context, R.string.s_wr),
                    UiUtils.getResString(BaseApplication.context, R.string.s_rk),
                    UiUtils.getResString(BaseApplication.context, R.string.s_wk),
                    UiUtils.getResString(BaseApplication.context, R.string.s_mk),
                    UiUtils.getResString(BaseApplication.context, R.string.s_60f)
                )
                requireView().findViewById<SlidingTabLayout>(R.id.tab)
                    .setViewPager(requireView().findViewById<NoScrollViewPager>(R.id.viewpager), mTitles)
                requireView().findViewById<NoScrollViewPager>(R.id.viewpager).currentItem = 5
            }
            R.id.mTvPriceTitle, R.id.mIvDropDown -> {
                // When a field has focus, the keyboard is hidden first and the popup opens after
                // 100 ms; otherwise the popup opens at once.
                if (requireView().findViewById<EditText>(R.id.mEtPrice).hasFocus() or requireView().findViewById<EditText>(
                        R.id.mEtNum
                    ).hasFocus() or requireView().findViewById<ExpandableEditText>(R.id.mEtStockCode).hasFocus()
                ) {
                    AppUtils.hideKeyboard(activity)
                    showPriceChoosePopDelay(v)
                } else showPriceChoosePop(v)
            }
            R.id.mRlAccount -> {
                // There is nothing to choose without accounts.
                if (accountList == null || accountList!!.size == 0) return
                showChooseAccountDialog()
            }
            R.id.mRlType -> {
                // There is no dialog without order types from the pre-query.
                if (preQueryEntity?.entrustProps == null || preQueryEntity!!.entrustProps!!.size == 0) {
                    return
                }
                if (chooseTradeTypeDialog == null) {
                    // Built once; refreshTypes below gives it the current pre-query's types each
                    // time. A pick sets the type label and entrustProp, hides the price block for
                    // w and d, and re-tests the button with the matching rule. It then keeps or
                    // removes the price hint, refreshes the amount and, when buying with a
                    // positive price, queries the buyable quantity for the new type.
                    chooseTradeTypeDialog =
                        TradeTypeSelectDialog(activity, preQueryEntity!!.entrustProps,
                            object : TradeTypeSelectDialog.TradeTypeSelectListener {
                                override fun onSelect(propsEntity: PropsEntity) {
                                    requireView().findViewById<TextView>(R.id.mTvType).text =
                                        propsEntity.name
                                    entrustProp = propsEntity.code
                                    requireView().findViewById<ConstraintLayout>(R.id.mClPrice)
                                        .setVisible(
                                            entrustProp != "w" && entrustProp != "d"
                                        )
                                    if (entrustProp != "w" && entrustProp != "d") {
                                        requireView().findViewById<Button>(R.id.mSellOutBtn).isEnabled =
                                            isBtnEnable()
                                    } else {
                                        requireView().findViewById<Button>(R.id.mSellOutBtn).isEnabled =
                                            getButtonVisible()
                                    }
                                    val priceLayout =
                                        requireView().findViewById<ViewGroup>(R.id.mClPrice)
                                    if (priceLayout.visibility == View.VISIBLE && isShowingNoPriceRemind) {
                                        showNoPriceRemind(
                                            requireView().findViewById(R.id.mEtPrice),
                                            if (isBuy) "暂时无法获取到买一价格" else "暂时无法获取到卖一价格"
                                        )
                                    } else {
                                        hideNoPriceRemindWithoutFlag()
                                    }
                                    updateFinalAmount()
                                    if (isBuy) {
                                        // When buying with a positive price, choosing a type sends
                                        // a quantity query at once. currentAccount must be non-null
                                        // here or the call throws.
                                        if (requireView().findViewById<EditText>(R.id.mEtPrice).text.toString()
                                                .trim().isNotEmpty() && requireView().findViewById<EditText>(
                                                R.id.mEtPrice
                                            ).text.toString()
                                                .trim()
                                                .toDouble() > 0
                                        ) {
                                            mPresenter.queryEntrustBuyInNumber(
                                                requireView().findViewById<EditText>(R.id.mEtPrice).text.toString()
                                                    .trim(),
                                                propsEntity.code,
                                                currentAccount!!.fundCode,
                                                securityCode,
                                                currentSelectStockSecurityExchange,
                                                lastPrice
                                            )
                                        }
                                    }
                                }
                            })
                }
                chooseTradeTypeDialog!!.refreshTypes(preQueryEntity!!.entrustProps)
                if (!chooseTradeTypeDialog!!.isShowing) {
                    chooseTradeTypeDialog!!.show()
                }
            }
            R.id.mRlCode -> {
                // Returns when the position list is known to be empty or when buying. Otherwise
                // the dialog is built once from a copy of the list and refreshed on later clicks.
                if (positionList != null && positionList!!.size == 0) {
                    return
                }
                if (isBuy) return
                if (choosePositionDialog == null) {
                    choosePositionDialog =
                        PositionSelectDialog(activity, ArrayList(positionList!!),
                            object : PositionSelectDialog.PositionSelectListener {
                                override fun onPositionSelected(position: PositionListEntity) {
                                    // A picked position resets the form and then goes through
                                    // afterChose.
                                    resetData(true)
                                    afterChose(position)
                                }
                            })
                } else {
                    choosePositionDialog!!.refreshPositions(positionList)
                }
                if (!choosePositionDialog!!.isShowing) {
                    choosePositionDialog!!.show()
                }
            }
            R.id.mIvKline -> {
                // The chart is not offered when darkFlag is Y, and only exchange K has chart data;
                // other exchanges get a toast. An open chart is closed and unsubscribed. A closed
                // chart opens for VIP users, while other users are sent to the market page and
                // their status is checked again on the next market query.
                if (TextUtils.equals("Y", darkFlag)) return
                if (TextUtils.equals("K", exchangeType)) {
                    if (requireView().findViewById<LinearLayout>(R.id.llKchart).visibility == View.VISIBLE) {
                        requireView().findViewById<LinearLayout>(R.id.llKchart).visibility = View.GONE
                        unSubKLine()
                    } else {
                        if (isVip) {
                            upDateKline()
                        } else {
                            if (activity != null) {
                                WebActivity.start(
                                    activity!!,
                                    "我的行情",
                                    "https://h5.trading.example/app/index.html#/myMarket",
                                    true
                                )
                                if (!isVip) {
                                    needCheckoutVipStatus = true
                                }
                            }
                        }
                    }
                } else {
                    AppUtils.showShortToast("暂无行情数据")
                }
            }
            R.id.mIvLayout -> {
                showListLayoutPop(v)
            }
            R.id.mIvSize -> {
                showListSizePop(v)
            }
            // Opens the market page and, for users without VIP status, arms the status check for
            // the next market query.
            R.id.tvDelayTips -> {
                if (activity != null) {
                    WebActivity.start(
                        activity!!,
                        "我的行情",
                        "https://h5.trading.example/app/index.html#/myMarket",
                        true
                    )
                }
                if (!isVip) {
                    needCheckoutVipStatus = true
                }
            }
            R.id.mTvBuy -> {
                // The flag is set before setTradeDirection, which reads it through resetData.
                isBuy = true
                setTradeDirection(true)
            }
            R.id.mTvSell -> {
                // Selling also reloads the current fund's positions for the position dialog.
                isBuy = false
                setTradeDirection(false)
                mPresenter.queryPositionList(
                    currentAccount!!.fundCode, currentAccount!!.securityExchange!!
                )
            }
            R.id.mSellOutBtn -> {
                // The checks run in this order: a pre-query, an account and a code must exist; the
                // quantity must reach one lot unless the type is u; it must not exceed
                // availableShares; and the price must sit on the step. With a lot of 100, 50 fails
                // the second check. With 1000 available, 1100 fails the third. A price of 10.005
                // with step 0.01 opens the step dialog. Passing every check sends preConfirmOrder
                // with 1 for buy or 2 for sell.
                if (preQueryEntity == null || currentAccount == null || TextUtils.isEmpty(securityCode)) return
                if (numShares < entrustNumber && entrustProp != "u") {
                    AppUtils.showShortToast(getString(R.string.sell_out_min_remind_lot_size))
                    return
                }
                if (numShares > availableShares) {
                    AppUtils.showShortToast(getString(R.string.sell_out_max_remind))
                    return
                }
                if (checkUnitPrice(priceShares, priceRange)) {
                    showWrongPriceRemindDialog(0)
                } else {
                    val businessCode = if (isBuy) "1" else "2"
                    mPresenter.preConfirmOrder(
                        darkFlag,
                        businessCode,
                        currentAccount!!.fundCode,
                        securityCode
                    )
                }
            }
            R.id.mIvPricePlus -> {
                // An empty price counts as 0. Exchange K takes the step from getScaleStep(price,
                // false) and others use 0.01, and one step is added: 10.00 becomes 10.01, and
                // outside K an empty field becomes 0.01.
                val priceText =
                    requireView().findViewById<EditText>(R.id.mEtPrice).text.toString().trim()
                // an empty field counts as zero
                priceShares = if (TextUtils.isEmpty(priceText)) 0.0 else priceText.toDouble()
                priceRange =
                    if (exchangeType == "K") AppUtils.getScaleStep(priceShares, false) else 0.01
                if (priceShares >= 0 && priceRange > 0) {
                    priceShares += priceRange
                    updateEtPrice(requireView().findViewById(R.id.mEtPrice), priceShares)
                    resetPriceText()
                    updatePriceRange(
                        requireView().findViewById(R.id.mTvPriceReduceRange),
                        requireView().findViewById(R.id.mTvPricePlusRange),
                        priceRange
                    )
                }
            }
            R.id.mIvPriceReduce -> {
                // Steps down with getScaleStep(price, true) for K or 0.01 otherwise, but only when
                // the price is at least one step, so 0.005 with step 0.01 stays unchanged.
                val priceText =
                    requireView().findViewById<EditText>(R.id.mEtPrice).text.toString().trim()
                priceShares = if (TextUtils.isEmpty(priceText)) 0.0 else priceText.toDouble()
                priceRange =
                    if (exchangeType == "K") AppUtils.getScaleStep(priceShares, true) else 0.01
                if (priceShares > 0 && priceShares >= priceRange) {
                    priceShares -= priceRange
                    resetPriceText()
                    updateEtPrice(requireView().findViewById(R.id.mEtPrice), priceShares)
                    updatePriceRange(
                        requireView().findViewById(R.id.mTvPriceReduceRange),
                        requireView().findViewById(R.id.mTvPricePlusRange),
                        priceRange
                    )
                }
            }
            R.id.mIvNumPlus -> {
                // Adds one lot when the result stays within availableShares: with 1000 available
                // and a lot of 100, 900 becomes 1000, while 950 shows the maximum toast.
                val numText =
                    requireView().findViewById<EditText>(R.id.mEtNum).text.toString().trim()
                numShares = if (TextUtils.isEmpty(numText)) 0.0 else numText.toDouble()
                if (numShares >= 0 && numShares + entrustNumber <= availableShares) {
                    numShares += entrustNumber
                    updateEtNum(requireView().findViewById(R.id.mEtNum), numShares)
                } else {
                    AppUtils.showShortToast(getString(R.string.sell_out_max_remind))
                }
            }
            R.id.mIvNumReduce -> {
                // Subtracts one lot only when at least two lots remain: with a lot of 100, 300
                // becomes 200, while 150 shows the minimum toast.
                val numText =
                    requireView().findViewById<EditText>(R.id.mEtNum).text.toString().trim()
                numShares = if (TextUtils.isEmpty(numText)) 0.0 else numText.toDouble()
                if (numShares < entrustNumber * 2) {
                    AppUtils.showShortToast(getString(R.string.sell_out_min_remind_lot_size))
                    return
                }
                numShares -= entrustNumber
                updateEtNum(requireView().findViewById(R.id.mEtNum), numShares)
            }
            R.id.mBtnQuarterWarehouse -> {
                // A quarter of the whole lots, rounded down and converted to shares, so 23 lots of
                // 100 give 5 × 100 = 500. Fewer than 4 lots give 0, and the radio is then
                // unchecked with the minimum toast. The radio is checked again after updateEtNum
                // because the quantity watcher unchecks the group.
                if (totalHands / 4 * entrustNumber < entrustNumber) {
                    requireView().findViewById<RadioButton>(R.id.mBtnQuarterWarehouse).isChecked =
                        false
                    AppUtils.showShortToast(getString(R.string.sell_out_min_remind_lot_size))
                    return
                }
                if (isShowingNotHandAmountRemind) {
                    hideNotHandAmountRemind()
                }
                numShares = (totalHands / 4 * entrustNumber).toDouble()
                updateEtNum(requireView().findViewById(R.id.mEtNum), numShares)
                requireView().findViewById<RadioButton>(R.id.mBtnQuarterWarehouse).isChecked =
                    true
                hasRadioButtonChecked = true
            }
            R.id.mBtnOneThirdWarehouse -> {
                // One third of the whole lots, rounded down: 23 lots of 100 give 700.
                if (totalHands / 3 * entrustNumber < entrustNumber) {
                    requireView().findViewById<RadioButton>(R.id.mBtnOneThirdWarehouse).isChecked =
                        false
                    AppUtils.showShortToast(getString(R.string.sell_out_min_remind_lot_size))
                    return
                }
                if (isShowingNotHandAmountRemind) {
                    hideNotHandAmountRemind()
                }
                numShares = (totalHands / 3 * entrustNumber).toDouble()
                updateEtNum(requireView().findViewById(R.id.mEtNum), numShares)
                requireView().findViewById<RadioButton>(R.id.mBtnOneThirdWarehouse).isChecked = true
                hasRadioButtonChecked = true
            }
            R.id.mBtnHalfWarehouse -> {
                // Half of the whole lots, rounded down: 23 lots of 100 give 1100.
                if (totalHands / 2 * entrustNumber < entrustNumber) {
                    requireView().findViewById<RadioButton>(R.id.mBtnHalfWarehouse).isChecked = false
                    AppUtils.showShortToast(getString(R.string.sell_out_min_remind_lot_size))
                    return
                }
                if (isShowingNotHandAmountRemind) {
                    hideNotHandAmountRemind()
                }
                numShares = (totalHands / 2 * entrustNumber).toDouble()
                updateEtNum(requireView().findViewById(R.id.mEtNum), numShares)
                requireView().findViewById<RadioButton>(R.id.mBtnHalfWarehouse).isChecked = true
                hasRadioButtonChecked = true
            }
            R.id.mBtnFullWarehouse -> {
                // All whole lots: 23 lots of 100 give 2300, and zero lots show the minimum toast.
                if (totalHands * entrustNumber < entrustNumber) {
                    requireView().findViewById<RadioButton>(R.id.mBtnFullWarehouse).isChecked = false
                    AppUtils.showShortToast(getString(R.string.sell_out_min_remind_lot_size))
                    return
                }
                if (isShowingNotHandAmountRemind) {
                    hideNotHandAmountRemind()
                }
                numShares = (totalHands * entrustNumber).toDouble()
                updateEtNum(requireView().findViewById(R.id.mEtNum), numShares)
                requireView().findViewById<RadioButton>(R.id.mBtnFullWarehouse).isChecked = true
                hasRadioButtonChecked = true
            }
            R.id.mEtStockCode -> {
                // Tapping the code field scrolls the form to 104 dp, as the focus listener does.
                requireView().findViewById<NestedScrollView>(R.id.mScrollView)
                    .smoothScrollTo(0, dpToPx(104f))
            }
        }
    }

    override fun onDestroy() {
        // Stops the scroll monitor thread and the chart and quote subscriptions, drops the map and
        // posts NeedRefreshPositionListEvent before the base destroy runs.
        needStop = true
        unSubKLine()
        unSubscribeTopic()
        disposableMap?.clear()
        disposableMap = null
        Bus.send(NeedRefreshPositionListEvent())
        super.onDestroy()
    }

    override fun onTabSelect(position: Int) {
        // Tab 5 does not switch pages: the current tab is kept without smooth scrolling and the
        // minute menu opens. Other tabs switch without smooth scrolling.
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
        // Reselecting tab 5 reopens the minute menu.
        if (position == 5) {
            val currentTab = tab.currentTab
            viewpager.currentItem = currentTab
            tab.setCurrentTab(currentTab, false)
            mView?.run { showPopupWindow(this) }
        }
    }

    override fun onResume() {
        super.onResume()
        // Queries market status on every resume. A position passed in from the position list is
        // applied once through afterChose, and the flag is then cleared. While the fragment is
        // visible, stored topics are renewed and an open chart is refreshed.
        mPresenter.queryMarketStatus()
        positionEntity?.run {
            if (isFromPositionList) {
                afterChose(this)
                isFromPositionList = false
            }
        }
        if (isVisibleToUser) {
            subscribeTopic()
            if (llKchart.visibility == View.VISIBLE) {
                upDateKline()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        if (isVisibleToUser) {
            // Keeps the keys on stop so that onResume can renew the subscriptions.
            unSubscribeTopic(false)
            unSubKLine()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun preQueryFailed() {
        // Turns searching back on and shows -- as the sellable amount; the amount string is chosen
        // by the chosen position's exchange.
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
        // The lot size comes from buyUnit or sellUnit according to the field isBuy, while the sell
        // branch below tests the isBuy argument.
        entrustNumber = if (this.isBuy) preQueryEntity.buyUnit.toInt() else preQueryEntity.sellUnit.toInt()
        this.preQueryEntity = preQueryEntity
        darkFlag = preQueryEntity.darkFlag
        lastPrice = preQueryEntity.lastPrice
        // K maps to SEHK, t to SSE, v to SZSE, and any other code to an empty exchange name.
        exchange = when (exchangeType) {
            "K" -> "SEHK"
            "t" -> "SSE"
            "v" -> "SZSE"
            else -> ""
        }
        // Picks a default order type: e for accounts on exchange K and h for others. If none
        // matches and the type label is still empty, the first type is used. The price block is
        // hidden for w and d.
        if (preQueryEntity.entrustProps?.size ?: 0 > 0) {
            mImageArrow.setVisible(true)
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
            mClPrice.setVisible(entrustProp != "w" && entrustProp != "d")
        }
        // Queries and subscribes the snapshot; the subscription is stored under SnapShot plus the
        // code, replacing any earlier entry under that key.
        mPresenter.querySnapshot(exchange, securityCode, entrustProp,preQueryEntity.darkFlag)
        disposableMap!!.put("SnapShot" + securityCode, mPresenter.subscribeSnapshot(exchange, securityCode))
        if (!isBuy) {
            // Selling: whole lots come from the pre-query's enable amount (2350 at a lot of 100
            // gives 23), and the form takes that amount and the last price. Depth data is
            // requested only for exchange K, and only when darkFlag is Y or the user is VIP.
            totalShares = preQueryEntity.enableAmount.toLong()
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
            // Buying without order types or without an account returns here, which skips the
            // delay-hint update and the scroll below.
            if (preQueryEntity.entrustProps == null) return
            if (preQueryEntity.entrustProps!!.size == 0 || currentAccount == null) return
            //暗盘或者VIP需要显示五档,否则显示默认布局
            if ((preQueryEntity.darkFlag == "Y" || isVip) && exchangeType == "K") {
                mPresenter.queryOrderBook(exchange, securityCode)
                mPresenter.queryBrokerQueue(exchange, securityCode)
                disposableMap!!.put("OrderBook" + securityCode, mPresenter.subscribeOrderBook(exchange, securityCode))
                disposableMap!!.put("BrokerBook" + securityCode, mPresenter.subscribeBrokerQueue(exchange, securityCode))
            } else {
                // Without depth data, the placeholder view replaces the order-book block.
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
        // After a failed broker query, the adapters redraw their current rows.
        buyingAgentFiveAdapter?.notifyDataSetChanged()
        sellingAgentFiveAdapter?.notifyDataSetChanged()
    }

    override fun preConfirmSuccess(preConfirmOrderEntity: PreConfirmOrderEntity) {
        this.preConfirmOrderEntity = preConfirmOrderEntity
        // A dark order (dark Y) first opens the agreement page for a result, and onActivityResult
        // then shows the confirm dialog. Other orders go to the confirm dialog at once.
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
        // Ignores queues for other instruments. securityCode is compared as an integer string, so
        // 01234 matches 1234, and a non-numeric code makes toInt throw.
        if (brokerQueueEntity.instrumentCode != securityCode.toInt().toString()) {
            return
        }
        // Direction 0 is the buy side and 1 the sell side; other directions are skipped.
        brokerQueueEntity.directionQueueList?.map { directionQueue ->
            when (directionQueue.direction) {
                "0" -> {
                    val directionBuyQueue = directionQueue.brokerQueue
                    // 买盘数据按档位排序，升序
                    directionBuyQueue?.sortBy { it[0].toInt() }
                    if (brokerQueueBuyList.size > 0) {
                        brokerQueueBuyList.clear()
                    }
                    directionBuyQueue?.map {
                        var str: String = it[1]
                        // Broker codes shorter than four characters get leading zeros, so 12
                        // becomes 0012; codes starting with - are left as they are. The name is
                        // looked up with the unpadded code.
                        if (str.length < 4 && !str.startsWith("-")) {
                            val num = 4 - str.length
                            (0 until num).forEach { str = "0$str" }
                        }
                        brokerQueueBuyList.add(BrokerEntity(it[0], str, ParamStore.instance[it[1]]))
                    }
                    if (multiDataBuyFive.size > 0) {
                        multiDataBuyFive.clear()
                    }
                    // prepareBuyData returns a new list of exactly the requested size, which is
                    // copied into the matching list with addAll.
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
                    // 卖盘数据按档位排序，升序
                    directionSellQueue?.sortBy { it[0].toInt() }
                    if (brokerQueueSellList.size > 0) {
                        brokerQueueSellList.clear()
                    }
                    directionSellQueue?.map {
                        var str: String = it[1]
                        // The sell side also leaves codes starting with + unpadded.
                        if (str.length < 4 && !str.startsWith("+")  && !str.startsWith("-")) {
                            val num = 4 - str.length
                            (0 until num).forEach { str = "0$str" }
                        }
                        brokerQueueSellList.add(BrokerEntity(it[0], str, ParamStore.instance[it[1]]))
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
        // Shows the broker block once either side has rows. The prepare functions pad to full
        // size, so a side that was processed is never empty.
        if ((multiDataBuyFive.isNotEmpty() || multiDataSellFive.isNotEmpty()) && mLlAgent.visibility == View.GONE) {
            mLlAgent.setVisible(true)
        }
        setDataToView(isFromQuery)
    }

    /***查询买五卖五失败***/
    override fun queryOrderBookFailed() {
        // After a failed order-book query, the adapters redraw their current rows.
        buyingFiveStallAdapter?.notifyDataSetChanged()
        sellingFiveStallAdapter?.notifyDataSetChanged()
    }

    override fun queryOrderBookSuccess(
        queryOrderBookEntity: QueryOrderBookEntity,
        instrumentCode: String
    ) {
        // Ignores books for other instruments, compared as an integer string as for the broker
        // queue.
        if (queryOrderBookEntity.instrumentCode != securityCode.toInt().toString()) {
            return
        }
        val mLlBuyAndSellFiveStalls =
            requireView().findViewById<LinearLayout>(R.id.mLlBuyAndSellFiveStalls)
        // Shows the order-book block; the titles name five levels when darkFlag is Y and ten
        // otherwise.
        mLlBuyAndSellFiveStalls.setVisible(true)
        val mTvBuyingStalls = requireView().findViewById<TextView>(R.id.mTvBuyingStalls)
        mTvBuyingStalls.text =
            if (darkFlag == "Y") getString(R.string.buy_in_buying_five_stalls) else getString(R.string.buy_in_buying_ten_stalls)
        val mTvSellingStalls = requireView().findViewById<TextView>(R.id.mTvSellingStalls)
        mTvSellingStalls.text =
            if (darkFlag == "Y") getString(R.string.buy_in_selling_five_stalls) else getString(R.string.buy_in_selling_ten_stalls)
        val mTempView = requireView().findViewById<View>(R.id.mTempView)
        mTempView.setVisible(false)

        // Both sides are rebuilt from scratch on each update.
        clearAllOrderBookDada()
        queryOrderBookEntity.queueList?.forEach {
            when (it.direction) {
                /**
                 * 0 买入，指的是买盘
                 */
                "0" -> {
                    // An empty side returns from the whole method because forEach is inline, so
                    // the other side, the ratio bar and the adapters are then not updated.
                    if (it.orderArray.size == 0) {
                        return
                    }
                    var stoneStep: Double
                    var priceStep: Double
                    var lastBuyAndSellingPrice: Double
                    it.orderArray.apply {
                        // The first level sets buyOneStall and buyOneAmount and starts the price
                        // ladder; a first price of zero or less gives a zero price and a zero
                        // step.
                        buyOneStall = this[0][0].toDouble()
                        buyOneAmount = this[0][1].toDouble()
                        if (buyOneStall!! > 0) {
                            lastBuyAndSellingPrice = buyOneStall!!
                            priceStep =
                                AppUtils.getScaleStep(buyOneStall!!, false)
                        } else {
                            lastBuyAndSellingPrice = 0.0
                            priceStep = 0.0
                        }
                    }
                    when {
                        /**
                         * 没有档位数据，10个档位都显示0
                         */
                        it.orderArray.size == 0 -> {
                            for (index in 0 until 10) {
                                if (index == 0) {
                                    buyingFiveStallsData.add(
                                        StockBuyingAndSellingStallsEntity(
                                            order = index + 1,
                                            price = formatPrice("0"),
                                            volume = "0",
                                            numberOfOrders = "0",
                                            orderBg = R.drawable.bg_list_order_blue,
                                            bgColor = R.color._C5DBFF,
                                            textColor = R.color._DD4B40
                                        )
                                    )
                                } else {
                                    buyingFiveStallsData.add(
                                        StockBuyingAndSellingStallsEntity(
                                            order = index + 1,
                                            price = formatPrice("0"),
                                            volume = "0",
                                            numberOfOrders = "0",
                                            orderBg = R.drawable.bg_list_order_blue,
                                            bgColor = R.color._E8F1FF,
                                            textColor = R.color._DD4B40
                                        )
                                    )
                                }
                            }
                        }
                        /**
                         * 10个档位都有数据，循环列表显示1—10档位
                         */
                        it.orderArray.size !in 1..9 -> {
                            // Reached for ten or more levels, since an empty side has already
                            // returned; only the first ten levels are read. Each row shows the
                            // ladder price, which starts at buy-one and falls by getScaleStep at
                            // each row, along with the reported volume and order count. The first
                            // row is highlighted when its reported price, rounded to three places,
                            // equals the ladder price.
                            for (index in 0 until 10) {
                                var volume = it.orderArray[index][1]
                                if (volume.toLong() > 1000) {
                                    volume = getVolume(volume)
                                }
                                val data = BigDecimal(it.orderArray[index][0]).setScale(3, 4)
                                val price = BigDecimal(lastBuyAndSellingPrice).setScale(3, 4)
                                if (data.toDouble() > 0 && data.toDouble() == price.toDouble()) {
                                    if (index == 0) {
                                        buyingFiveStallsData.add(
                                            StockBuyingAndSellingStallsEntity(
                                                order = index + 1,
                                                price = formatPrice(lastBuyAndSellingPrice.toString()),
                                                volume = volume,
                                                numberOfOrders = it.orderArray[index][2],
                                                orderBg = R.drawable.bg_list_order_blue,
                                                bgColor = R.color._C5DBFF,
                                                textColor = R.color._DD4B40
                                            )
                                        )

                                    } else {
                                        buyingFiveStallsData.add(
                                            StockBuyingAndSellingStallsEntity(
                                                order = index + 1,
                                                price = formatPrice(lastBuyAndSellingPrice.toString()),
                                                volume = volume,
                                                numberOfOrders = it.orderArray[index][2],
                                                orderBg = R.drawable.bg_list_order_blue,
                                                bgColor = R.color._E8F1FF,
                                                textColor = R.color._DD4B40
                                            )
                                        )

                                    }
                                } else {
                                    buyingFiveStallsData.add(
                                        StockBuyingAndSellingStallsEntity(
                                            order = index + 1,
                                            price = formatPrice(lastBuyAndSellingPrice.toString()),
                                            volume = volume,
                                            numberOfOrders = it.orderArray[index][2],
                                            orderBg = R.drawable.bg_list_order_blue,
                                            bgColor = R.color._E8F1FF,
                                            textColor = R.color._DD4B40
                                        )
                                    )

                                }
                                lastBuyAndSellingPrice -= priceStep
                                priceStep =
                                    AppUtils.getScaleStep(lastBuyAndSellingPrice, false)
                            }
                        }
                        /**
                         * 循环列表显示已有档位,拼接0值补足10个档位
                         */
                        else -> {
                            // One to nine levels: the levels are placed on a falling ladder from
                            // buy-one, and a level priced below the ladder first gets zero rows
                            // for the missing steps. Assuming every getScaleStep call returns
                            // 0.01, buy-one at 10.00 and a second level at 9.97 give rows 10.00,
                            // then zero rows at 9.99 and 9.98, then 9.97 with its volume. The list
                            // is then padded with zero rows up to ten.
                            stoneStep = 1.0
                            it.orderArray.indices.forEach { index ->
                                val order = it.orderArray[index]
                                var volume = order[1]
                                if (volume.toLong() > 1000) {
                                    volume = getVolume(volume)
                                }
                                val data = BigDecimal(order[0]).setScale(3, 4)
                                val price = BigDecimal(lastBuyAndSellingPrice).setScale(3, 4)
                                if (data.toDouble() > 0 && data.toDouble() == price.toDouble()) {
                                    if (0 == index) {
                                        buyingFiveStallsData.add(
                                            StockBuyingAndSellingStallsEntity(
                                                order = stoneStep.toInt(),
                                                price = formatPrice(lastBuyAndSellingPrice.toString()),
                                                volume = volume,
                                                numberOfOrders = order[2],
                                                orderBg = R.drawable.bg_list_order_blue,
                                                bgColor = R.color._C5DBFF,
                                                textColor = R.color._DD4B40
                                            )
                                        )
                                    } else {
                                        buyingFiveStallsData.add(
                                            StockBuyingAndSellingStallsEntity(
                                                order = stoneStep.toInt(),
                                                price = formatPrice(lastBuyAndSellingPrice.toString()),
                                                volume = volume,
                                                numberOfOrders = order[2],
                                                orderBg = R.drawable.bg_list_order_blue,
                                                bgColor = R.color._E8F1FF,
                                                textColor = R.color._DD4B40
                                            )
                                        )

                                    }
                                } else {
                                    // The gap count is (ladder − reported) / step, rounded half
                                    // even; the rounded values are at scale 3, so 9.990 − 9.970
                                    // over 0.010 gives 2.
                                    if (data.toDouble() != 0.0) {
                                        val stepValue =
                                            BigDecimal(priceStep).setScale(3, 4)
                                        val num =
                                            (price.subtract(data).divide(
                                                stepValue,
                                                RoundingMode.HALF_EVEN
                                            )).toInt()
                                        for (i in 0 until num) {
                                            buyingFiveStallsData.add(
                                                StockBuyingAndSellingStallsEntity(
                                                    order = stoneStep.toInt(),
                                                    price = formatPrice(lastBuyAndSellingPrice.toString()),
                                                    volume = "0",
                                                    numberOfOrders = "0",
                                                    orderBg = R.drawable.bg_list_order_blue,
                                                    bgColor = R.color._E8F1FF,
                                                    textColor = R.color._DD4B40
                                                )
                                            )
                                            stoneStep++
                                            lastBuyAndSellingPrice -= priceStep
                                            priceStep =
                                                AppUtils.getScaleStep(
                                                    lastBuyAndSellingPrice,
                                                    false
                                                )
                                        }
                                        buyingFiveStallsData.add(
                                            StockBuyingAndSellingStallsEntity(
                                                order = stoneStep.toInt(),
                                                price = formatPrice(lastBuyAndSellingPrice.toString()),
                                                volume = volume,
                                                numberOfOrders = order[2],
                                                orderBg = R.drawable.bg_list_order_blue,
                                                bgColor = R.color._E8F1FF,
                                                textColor = R.color._DD4B40
                                            )
                                        )
                                    } else {
                                        buyingFiveStallsData.add(
                                            StockBuyingAndSellingStallsEntity(
                                                order = stoneStep.toInt(),
                                                price = formatPrice(lastBuyAndSellingPrice.toString()),
                                                volume = volume,
                                                numberOfOrders = order[2],
                                                orderBg = R.drawable.bg_list_order_blue,
                                                bgColor = R.color._E8F1FF,
                                                textColor = R.color._DD4B40
                                            )
                                        )
                                    }

                                }
                                // The ladder steps down once per reported level, after any gap
                                // rows.
                                lastBuyAndSellingPrice -= priceStep
                                priceStep =
                                    AppUtils.getScaleStep(lastBuyAndSellingPrice, false)
                                stoneStep++
                            }
                            // When gap rows have pushed the list past ten, remain is negative and
                            // nothing is added; the adapters show at most ten rows.
                            val remain = 10 - buyingFiveStallsData.size
                            for (i in 0 until remain) {
                                buyingFiveStallsData.add(
                                    StockBuyingAndSellingStallsEntity(
                                        order = stoneStep.toInt(),
                                        price = formatPrice(lastBuyAndSellingPrice.toString()),
                                        volume = "0",
                                        numberOfOrders = "0",
                                        orderBg = R.drawable.bg_list_order_blue,
                                        bgColor = R.color._E8F1FF,
                                        textColor = R.color._DD4B40
                                    )
                                )
                                stoneStep++
                                lastBuyAndSellingPrice -= priceStep
                                priceStep =
                                    AppUtils.getScaleStep(lastBuyAndSellingPrice, false)
                            }
                        }
                    }
                }
                /**
                 * 1 卖出，指的是卖盘
                 */
                "1" -> {
                    // The sell side mirrors the buy side, with a ladder that rises from sell-one.
                    if (it.orderArray.size == 0) {
                        return
                    }
                    var stoneStep: Double
                    var priceStep: Double
                    var lastBuyAndSellingPrice: Double
                    it.orderArray.apply {
                        sellOneStall = this[0][0].toDouble()
                        sellOneAmount = this[0][1].toDouble()
                        if (sellOneStall!! > 0) {
                            lastBuyAndSellingPrice = sellOneStall!!
                            priceStep =
                                AppUtils.getScaleStep(sellOneStall!!, false)
                        } else {
                            lastBuyAndSellingPrice = 0.0
                            priceStep = 0.0
                        }
                    }
                    when {
                        /**
                         * 没有档位数据，10个档位都显示0
                         */
                        it.orderArray.size == 0 -> {

                            for (index in 0 until 10) {
                                if (index == 0) {
                                    sellingFiveStallsData.add(
                                        StockBuyingAndSellingStallsEntity(
                                            order = index + 1,
                                            price = "0",
                                            volume = "0",
                                            numberOfOrders = "0",
                                            orderBg = R.drawable.bg_list_order_orange,
                                            bgColor = R.color._FFE3BE,
                                            textColor = R.color._DD4B40
                                        )
                                    )
                                } else {
                                    sellingFiveStallsData.add(
                                        StockBuyingAndSellingStallsEntity(
                                            order = index + 1,
                                            price = "0",
                                            volume = "0",
                                            numberOfOrders = "0",
                                            orderBg = R.drawable.bg_list_order_orange,
                                            bgColor = R.color._FFF4E6,
                                            textColor = R.color._DD4B40
                                        )
                                    )
                                }
                            }
                        }
                        /**
                         * 10个档位都有数据，循环列表显示卖1—10档位
                         */
                        it.orderArray.size !in 1..9 -> {
                            // Ten or more levels: the first ten rows sit on a ladder rising from
                            // sell-one.
                            for (index in 0 until 10) {
                                var volume = it.orderArray[index][1]
                                if (volume.toLong() > 1000) {
                                    volume = getVolume(volume)
                                }
                                val data = BigDecimal(it.orderArray[index][0]).setScale(
                                    3, 4
                                )
                                val price = BigDecimal(lastBuyAndSellingPrice).setScale(3, 4)
                                if (data.toDouble() > 0 && data.toDouble() == price.toDouble()) {
                                    if (index == 0) {
                                        sellingFiveStallsData.add(
                                            StockBuyingAndSellingStallsEntity(
                                                order = index + 1,
                                                price = formatPrice(lastBuyAndSellingPrice.toString()),
                                                volume = volume,
                                                numberOfOrders = it.orderArray[index][2],
                                                orderBg = R.drawable.bg_list_order_orange,
                                                bgColor = R.color._FFE3BE,
                                                textColor = R.color._DD4B40
                                            )
                                        )
                                    } else {
                                        sellingFiveStallsData.add(
                                            StockBuyingAndSellingStallsEntity(
                                                order = index + 1,
                                                price = formatPrice(lastBuyAndSellingPrice.toString()),
                                                volume = volume,
                                                numberOfOrders = it.orderArray[index][2],
                                                orderBg = R.drawable.bg_list_order_orange,
                                                bgColor = R.color._FFF4E6,
                                                textColor = R.color._DD4B40
                                            )
                                        )
                                    }
                                } else {
                                    sellingFiveStallsData.add(
                                        StockBuyingAndSellingStallsEntity(
                                            order = index + 1,
                                            price = formatPrice(lastBuyAndSellingPrice.toString()),
                                            volume = volume,
                                            numberOfOrders = it.orderArray[index][2],
                                            orderBg = R.drawable.bg_list_order_orange,
                                            bgColor = R.color._FFF4E6,
                                            textColor = R.color._DD4B40
                                        )
                                    )
                                }
                                lastBuyAndSellingPrice += priceStep
                                priceStep =
                                    AppUtils.getScaleStep(lastBuyAndSellingPrice, false)
                            }
                        }
                        /**
                         * 循环列表显示已有档位,拼接0值补足10个档位
                         */
                        else -> {
                            // One to nine levels on a rising ladder. A reported price above the
                            // ladder first gets zero rows for the missing steps: with step 0.01,
                            // sell-one 10.02 followed by 10.05 gives zero rows at 10.03 and 10.04
                            // before the 10.05 row.
                            stoneStep = 1.0
                            it.orderArray.indices.forEach { index ->
                                val order = it.orderArray[index]
                                var volume = order[1]
                                if (volume.toLong() > 1000) {
                                    volume = getVolume(volume)
                                }
                                val data = BigDecimal(order[0]).setScale(3, 4)
                                val price = BigDecimal(lastBuyAndSellingPrice).setScale(3, 4)
                                if (data.toDouble() > 0 && data.toDouble() == price.toDouble()) {
                                    if (0 == index) {
                                        sellingFiveStallsData.add(
                                            StockBuyingAndSellingStallsEntity(
                                                order = stoneStep.toInt(),
                                                price = formatPrice(lastBuyAndSellingPrice.toString()),
                                                volume = volume,
                                                numberOfOrders = order[2],
                                                orderBg = R.drawable.bg_list_order_orange,
                                                bgColor = R.color._FFE3BE,
                                                textColor = R.color._DD4B40
                                            )
                                        )
                                    } else {
                                        sellingFiveStallsData.add(
                                            StockBuyingAndSellingStallsEntity(
                                                order = stoneStep.toInt(),
                                                price = formatPrice(lastBuyAndSellingPrice.toString()),
                                                volume = volume,
                                                numberOfOrders = order[2],
                                                orderBg = R.drawable.bg_list_order_orange,
                                                bgColor = R.color._FFF4E6,
                                                textColor = R.color._DD4B40
                                            )
                                        )
                                    }
                                } else {
                                    if (data.toDouble() != 0.0) {
                                        val stepValue =
                                            BigDecimal(priceStep).setScale(3, 4)
                                        // The gap count is (reported − ladder) / step.
                                        val num =
                                            (data.subtract(price).divide(
                                                stepValue,
                                                RoundingMode.HALF_EVEN
                                            )).toInt()
                                        for (i in 0 until num) {
                                            sellingFiveStallsData.add(
                                                StockBuyingAndSellingStallsEntity(
                                                    order = stoneStep.toInt(),
                                                    price = formatPrice(lastBuyAndSellingPrice.toString()),
                                                    volume = "0",
                                                    numberOfOrders = "0",
                                                    orderBg = R.drawable.bg_list_order_orange,
                                                    bgColor = R.color._FFF4E6,
                                                    textColor = R.color._DD4B40
                                                )
                                            )
                                            stoneStep++
                                            lastBuyAndSellingPrice += priceStep
                                            priceStep =
                                                AppUtils.getScaleStep(
                                                    lastBuyAndSellingPrice,
                                                    false
                                                )
                                        }
                                        sellingFiveStallsData.add(
                                            StockBuyingAndSellingStallsEntity(
                                                order = stoneStep.toInt(),
                                                price = formatPrice((lastBuyAndSellingPrice).toString()),
                                                volume = volume,
                                                numberOfOrders = order[2],
                                                orderBg = R.drawable.bg_list_order_orange,
                                                bgColor = R.color._FFF4E6,
                                                textColor = R.color._DD4B40
                                            )
                                        )

                                    } else {
                                        sellingFiveStallsData.add(
                                            StockBuyingAndSellingStallsEntity(
                                                order = stoneStep.toInt(),
                                                price = formatPrice((lastBuyAndSellingPrice).toString()),
                                                volume = volume,
                                                numberOfOrders = order[2],
                                                orderBg = R.drawable.bg_list_order_orange,
                                                bgColor = R.color._FFF4E6,
                                                textColor = R.color._DD4B40
                                            )
                                        )
                                    }
                                }
                                lastBuyAndSellingPrice += priceStep
                                priceStep =
                                    AppUtils.getScaleStep(lastBuyAndSellingPrice, false)
                                stoneStep++
                            }
                            //补值
                            val remain = 10 - sellingFiveStallsData.size
                            // Pads to ten rows as on the buy side.
                            for (i in 0 until remain) {
                                sellingFiveStallsData.add(
                                    StockBuyingAndSellingStallsEntity(
                                        order = stoneStep.toInt(),
                                        price = formatPrice(lastBuyAndSellingPrice.toString()),
                                        volume = "0",
                                        numberOfOrders = "0",
                                        orderBg = R.drawable.bg_list_order_orange,
                                        bgColor = R.color._FFF4E6,
                                        textColor = R.color._DD4B40
                                    )
                                )
                                stoneStep++
                                lastBuyAndSellingPrice += priceStep
                                priceStep =
                                    AppUtils.getScaleStep(lastBuyAndSellingPrice, false)
                            }
                        }
                    }
                }
            }
        }
        // The bar ratio is the buy-one amount over the sum of both amounts, so 300 and 100 give
        // 0.75.
        if (buyOneAmount != null && sellOneAmount != null) {
            setConstraintLayoutPercent(buyOneAmount!!.div((buyOneAmount!! + sellOneAmount!!)))
        }
        // Five levels are shown when darkFlag is "Y", otherwise ten, or fewer when a side holds
        // fewer rows. subList returns a view backed by the list, not a copy.
        if (darkFlag == "Y") {
            buyingFiveStallAdapter?.setNewData(buyingFiveStallsData.subList(0, minOf(5, buyingFiveStallsData.size)))
            sellingFiveStallAdapter?.setNewData(sellingFiveStallsData.subList(0, minOf(5, sellingFiveStallsData.size)))
        } else {
            buyingFiveStallAdapter?.setNewData(buyingFiveStallsData.subList(0, minOf(10, buyingFiveStallsData.size)))
            sellingFiveStallAdapter?.setNewData(sellingFiveStallsData.subList(0, minOf(10, sellingFiveStallsData.size)))
        }
    }

    /**
     * Layout inflated by the base fragment.
     */
    override fun getLayoutId(): Int = R.layout.fragment_sell_out

    override fun getPositionListFailed() {}

    private fun setAgentLayoutManager(isLinearLayout: Boolean) {}

    override fun securityCodeQuerySuccess(securityCodeEntity: SecurityCodeEntity) {
        // Applies the lookup only when name, code and exchange are present; code title and
        // exchange complex are then asserted non-null.
        securityCodeEntity.run {
            if (this.securityName != null && this.securityCode != null && this.securityExchange != null) {
                checkStockType(
                    securityName!!,
                    securityCode!!,
                    securityExchange!!,
                    securityCodeTitle!!,
                    securityExchangeComplex!!
                )
            }
        }
    }

    override fun querySnapshotSuccess(
        querySnapshotEntity: QuerySnapshotEntity,
        entrustProp: String,
        darkFlag: String
    ) {
        // Only a snapshot for the current instrument is shown, and its current price replaces
        // priceShares.
        if (querySnapshotEntity.instrumentCode == securityCode.toInt().toString()) {
            showSnapshot(querySnapshotEntity)
            priceShares = querySnapshotEntity.curPrice.toDouble()
            if (priceShares > 0) {
                // When selling, the latest price and the pre-query's enable amount give the
                // sellable value. When buying, the buyable quantity is queried at the current price.
                if (!isBuy)
                    updateValue(
                        getCurrencyPrefixWithoutPoint(chosenPositionEntity?.currency),
                        preQueryEntity!!.enableAmount,
                        priceShares.toString()
                    )//卖出使用最新价，计算可卖出
                else
                    mPresenter.queryEntrustBuyInNumber(
                        querySnapshotEntity.curPrice,
                        entrustProp,
                        currentAccount!!.fundCode,
                        securityCode,
                        currentSelectStockSecurityExchange,
                        querySnapshotEntity.curPrice
                    )
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Stores the visibility. When the view exists, hiding stops the chart and quote
        // subscriptions while keeping their keys, removes both hints without clearing their flags,
        // closes the dropdown and hides the keyboard. Showing renews the topics, refreshes
        // existing chart pages and shows flagged hints again after 200 ms, the price hint only
        // while the price block is visible.
        this.isVisibleToUser = isVisibleToUser
        if (isViewCreate) {
            if (!isVisibleToUser) {
                unSubKLine()
                unSubscribeTopic(false)
                hideNotHandAmountRemindWithoutFlag()
                hideNoPriceRemindWithoutFlag()
                closeStockListPop()
                AppUtils.hideKeyboard(activity)
            } else {
                subscribeTopic()
                if (mFragments != null)
                    upDateKline()
                if (isShowingNotHandAmountRemind) {
                    showNotHandAmountRemindDelay()
                }
                if (mClPrice.isVisible && isShowingNoPriceRemind) {
                    showNoPriceRemindDelay(remindContent)
                }
            }

        }
        super.setUserVisibleHint(isVisibleToUser)
    }

    fun showPopupWindow(view: View) {
        // Creates a new popup each time, anchored under blankView; it is focusable, closes on an
        // outside touch and has a background drawable set.
        mPopupmenuView = PopupWindow(
            view,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        mPopupmenuView?.apply {
            isFocusable = true
            isOutsideTouchable = true
            setBackgroundDrawable(BitmapDrawable())
            showAsDropDown(blankView, 0, 0)
            animationStyle = R.style.AnimTools
            update()
            setOnDismissListener { }
        }
    }

    /*
    订阅行情
     */
    override fun subscribeSnapshotSuccess(querySnapshotEntity: QuerySnapshotEntity) {
        // Pushed snapshots only refresh the quote row; unlike querySnapshotSuccess, they change
        // neither priceShares nor the form.
        if (querySnapshotEntity.instrumentCode == securityCode.toInt().toString()) {
            showSnapshot(querySnapshotEntity)
        }
    }

    override fun querySnapshotFailed(darkFlag: String) {
        // When buying and the pre-query's last price is positive, that price is used for the
        // buyable-quantity query instead of the snapshot; preQueryEntity must be set. For exchange
        // K the quote row shows placeholder text in grey, and other exchanges show the no-snapshot
        // row with the last price.
        if (isBuy && preQueryEntity!!.lastPrice.toDouble() > 0)
            mPresenter.queryEntrustBuyInNumber(
                preQueryEntity!!.lastPrice,
                entrustProp,
                currentAccount!!.fundCode,
                securityCode,
                currentSelectStockSecurityExchange,
                preQueryEntity!!.lastPrice
            )
        if (exchangeType == "K") {
            mStockShowNoSnapshot.setVisible(false)
            mStockShow.setVisible(true)
            mViewCodeLine.setVisible(true)
            mIvStockArrow.setVisible(false)
            mTvStockName.text = securityName
            mTvLatestPrice.text = context!!.getString(R.string.trade_empty_text)
            mTvLatestPrice.setTextColor(resources.getColor(R.color._666666))
            mTvUpAndDownPrice.text = context!!.getString(R.string.trade_empty_text)
            mTvUpAndDownPrice.setTextColor(resources.getColor(R.color._666666))
            mTvUpAndDownPercentage.text = context!!.getString(R.string.trade_empty_text)
            mTvUpAndDownPercentage.setTextColor(resources.getColor(R.color._666666))
        } else {
            mStockShowNoSnapshot.setVisible(true)
            mStockShow.setVisible(false)
            mTvStockNameNoSnapshot.text = securityName
            mTvLatestPriceNoSnapshot.text = NumberUtils2.formatString(preQueryEntity?.lastPrice, 64)
        }

    }

    override fun tradePWDWrong(apiException: ApiException) {
        // Code 991 opens the login screen and closes this activity, 990 shows the message through
        // ToastHelper, and anything else goes to showMessage.
        if ("991" == apiException.retCode) {
            activity?.let {
                LoginActivityNew.launch(it, "login", true)
                it.finish()
            }
        } else if ("990" == apiException.retCode) {
            ToastHelper.showToast(
                2,
                apiException.retMessage,
                true
            )
        } else
            showMessage(apiException.retMessage)
    }

    override fun onDestroyView() {
        // Only the base behaviour runs.
        super.onDestroyView()
    }

    /**
     * 检查滚动状态的线程类
     */
    inner class ScrollStateMonitor : Runnable {
        /**
         * Samples scrollY every 200 ms on a plain thread: 120 followed by 180 sets isScrolling to
         * true, and 180 twice sets it to false. It runs until onDestroy sets needStop.
         */
        override fun run() {
            while (!needStop) {
                if (mScrollView != null) {
                    curY = mScrollView.scrollY
                    isScrolling = curY != preY
                    preY = curY
                    Thread.sleep(200)
                }
            }
        }
    }
}
