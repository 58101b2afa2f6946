/*
 * Shows the trading tab: an account header with asset totals, a grid of function shortcuts, a T0
 * parameter grid and a list of positions whose rows expand to show buy and sell buttons. Loading
 * runs through TradePresenter in order: the fund list picks and stores the current account, then
 * that account's funds (or T0 funds), its positions and the server function list load, each
 * answered by a view callback here. Each fund is kept per currency so the currency buttons can
 * switch the header without reloading. Account status checks decide whether the opened-account
 * layout or an open/query-account child fragment fills the screen. One ValueAnimator drives the
 * height of whichever position row is expanded.
 */
package com.brilanor.dxb.ui.fragment

import android.animation.Animator
import android.animation.ValueAnimator
import android.text.SpannableString
import android.text.Spanned.SPAN_INCLUSIVE_INCLUSIVE
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.brilanor.dxb.R
import com.brilanor.dxb.base.common.BaseApplication
import com.brilanor.dxb.base.net.data.FunctionDataWrapper
import com.brilanor.dxb.base.net.data.FunctionListEntity
import com.brilanor.dxb.base.net.data.FunctionListItemEntity
import com.brilanor.dxb.base.net.data.FundBean
import com.brilanor.dxb.base.net.data.FundListBean
import com.brilanor.dxb.base.net.data.PositionDataWrapper
import com.brilanor.dxb.base.net.data.PositionListDataWrapper
import com.brilanor.dxb.base.net.data.PositionListEntity
import com.brilanor.dxb.base.net.data.RefreshHsLoginBean
import com.brilanor.dxb.base.net.data.T0FundBean
import com.brilanor.dxb.base.ui.adapter.BaseRecyclerAdapter
import com.brilanor.dxb.base.ui.fragment.BaseFragment
import com.brilanor.dxb.base.ui.fragment.BaseMvpFragment
import com.brilanor.dxb.base.utils.MMKVManager
import com.brilanor.dxb.event.LoadDataSuccessEvent
import com.brilanor.dxb.event.NeedRefreshPositionListEvent
import com.brilanor.dxb.ui.activity.ConditionOrderTradeActivity
import com.brilanor.dxb.ui.activity.FunctionMoreActivity
import com.brilanor.dxb.ui.activity.OrderRecordActivity
import com.brilanor.dxb.ui.activity.RiskLevelActivity
import com.brilanor.dxb.ui.activity.SettingActivity
import com.brilanor.dxb.ui.activity.TradeActivity
import com.brilanor.dxb.ui.activity.WebActivity
import com.brilanor.dxb.ui.view.TradeFragmentView
import com.brilanor.dxb.widgets.FunctionGridAdapter
import com.brilanor.dxb.widgets.T0GridAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson

import app.ext.setVisible
import app.ext.shakeProofClick
import app.ext.dpToPx
import app.ext.onClick2
import app.ext.onClick
import app.ext.subscribeWithLifecycle
import app.ui.mvp.Callback
import app.util.AppUtils
import app.ext.formatString
import app.util.NumberUtils2.parseFloat
import app.ui.dialog.AccountSelectDialog
import app.ui.dialog.CommonRemindDialog
import app.presenter.TradePresenter
import app.quote.socket.AssetUtils
import app.quote.socket.LoginGate
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus

import kotlinx.android.synthetic.main.fragment_trade.*
import kotlinx.android.synthetic.main.fragment_trade_header.*

import rx.Observable
import rx.functions.Action1

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * Acts as the presenter's view, the click handler for header buttons, the swipe-refresh listener
 * and a Callback whose execute restarts loading.
 */
class TradeFragment : BaseMvpFragment<TradePresenter>(), TradeFragmentView, View.OnClickListener,
    SwipeRefreshLayout.OnRefreshListener, Callback {

    /**
     * Created lazily and reused, so repeated status checks replace the container with the same
     * instance each time.
     */
    private val openAccountFragment: OpenAccountFragment by lazy {
        OpenAccountFragment()
    }
    private val queryAccountFragment: QueryAccountFragment by lazy {
        QueryAccountFragment()
    }
    private val gson: Gson by lazy { Gson() }

    override fun getLayoutId(): Int {
        return R.layout.fragment_trade
    }

    /**
     * Builds the position list with the inflated header as its first item and the empty view held
     * ready for use as a footer, then wires row clicks, header clicks, the bus event and the row
     * animator.
     */
    override fun initView() {
        val layoutManager = LinearLayoutManager(context)
        
        mRecyclerview.layoutManager = layoutManager
        mRecyclerview.isNestedScrollingEnabled = false
        mRecyclerview.adapter = positionAdapter
        // The header is inflated against the list but not attached (false), because the adapter
        // adds it as its header view below.
        val headerView = mInflater.inflate(R.layout.fragment_trade_header, mRecyclerview, false)
        // The empty view is kept in a field and added or removed as the footer whenever the
        // position list is replaced.
        emptyView = mInflater.inflate(R.layout.no_content_view, mRecyclerview, false)
        val linearLayout = emptyView!!.findViewById<LinearLayout>(R.id.noContentLinearLayout)
        functionRecycler = headerView.findViewById(R.id.mTradeFunctionRv)
        t0Recycler = headerView.findViewById(R.id.mT0Rv)
        // The cast assumes the no-content layout sits inside a RelativeLayout; the 36dp top margin
        // pushes the placeholder below the header.
        val emptyViewParams = linearLayout.layoutParams as RelativeLayout.LayoutParams
        emptyViewParams.setMargins(0, 36f.dpToPx(), 0, 0)
        mSwipeRefreshLayout.setOnRefreshListener(this)
        mSwipeRefreshLayout.setColorSchemeResources(R.color._4C8DF7)
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.white)
        positionAdapter.setHeaderView(headerView)
        positionAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // If a different row is already expanded, it collapses first by reversing the
                // shared animator; the new row opens 250 ms later, after the 200 ms collapse has
                // ended, because both rows use the same animator and itemOperateLayout field.
                if (selectedPosition != -1 && position != selectedPosition && itemOperateLayout != null) {
                    heightAnimator.reverse()
                    Observable.timer(250, TimeUnit.MILLISECONDS)
                        .subscribeWithLifecycle(Action1<Long> {
                            toggleItemOperate(view, position)
                        }, this@TradeFragment)

                } else {
                    // A tap on the expanded row itself, or with no row expanded, toggles that row
                    // straight away.
                    toggleItemOperate(view, position)
                }
            }
        }
        // Child clicks on the sell, buy and other row buttons registered in convert go to this
        // listener, which gets the fragment and header.
        positionAdapter.setOnItemChildClickListener(PositionItemClickListener(this, headerView))

        bindHeaderClicks(headerView)

        // Both calls run once per view creation; the bus subscription is tied to this fragment
        // through registerInBus.
        registerEvent()
        setupHeightAnimator()
    }

    override fun initData() {
        // Seeds the function grid from a bundled JSON asset so shortcuts appear before the server
        // list arrives in getFunctionListSuccess.
        val jsonStr = AssetUtils.readAssetLines(BaseApplication.getAppContext(), "function_prod.json")
        val data = gson.fromJson<FunctionListEntity>(
            jsonStr,
            FunctionListEntity::class.java
        )
        functionList.addAll(data.data)
        val manager = GridLayoutManager(context, 4)
        manager.orientation = GridLayoutManager.VERTICAL
        val manager1 = GridLayoutManager(context, 3)
        manager1.orientation = GridLayoutManager.VERTICAL
        // The adapters are created here, so initView must not touch them; getFunctionListSuccess
        // and updateT0List rely on this having run.
        functionGridAdapter = FunctionGridAdapter(context!!)
        t0GridAdapter = T0GridAdapter(context!!)
        functionRecycler?.let {
            it.isNestedScrollingEnabled = false
            it.layoutManager = manager
            it.adapter = functionGridAdapter
            functionGridAdapter.setOnItemClickListener(FunctionItemClickListener())
            // Only the first seven asset entries are shown, with a MORE tile added as the eighth
            // cell, which fills two rows of the four-column grid.
            val sub = functionList.subList(0, 7)
            visibleFunctionList.addAll(sub)
            // The MORE tile is recognised by its iconId "MORE" in FunctionItemClickListener, which
            // opens the full function page.
            visibleFunctionList.add(
                FunctionListItemEntity(
                    R.drawable.ico_trading_more,
                    getString(R.string.trade_function_more),
                    "MORE",
                    "",
                    ""
                )
            )

            functionGridAdapter.setItemsAndNotify(visibleFunctionList)
        }

        // The T0 grid uses three columns and stays hidden until getT0FundSuccess makes it visible.
        t0Recycler?.let {
            it.isNestedScrollingEnabled = false
            it.layoutManager = manager1
            it.adapter = t0GridAdapter
        }
    }


    override fun initPresenter() {
        mPresenter = TradePresenter()
        mPresenter.view = this
        mPresenter.lifeCycleProvider = this
    }

    /**
     * Per-currency T0 funds filled by assignT0FundByCurrency; the currency buttons switch between
     * them in onClick. t0DefaultFund is the one first shown.
     */
    var t0DefaultFund: T0FundBean? = null
    var t0RmbFund: T0FundBean? = null
    var t0DollarFund: T0FundBean? = null
    var t0HkFund: T0FundBean? = null

    /**
     * Per-currency ordinary funds filled by assignFundByCurrency; assetFund is the one first shown
     * in the header. Entries from an earlier account stay until a new fund list overwrites that
     * currency.
     */
    var assetFund: FundBean? = null
    var rmbFund: FundBean? = null
    var dollarFund: FundBean? = null
    var hkFund: FundBean? = null


    lateinit var functionGridAdapter: FunctionGridAdapter
    lateinit var t0GridAdapter: T0GridAdapter
    /**
     * Operate row of the position item being animated; set by toggleItemOperate and read on every
     * animator frame.
     */
    var itemOperateLayout: LinearLayout? = null
    /**
     * True when the last toggle opened a row, false when it closed one; onAnimationEnd scrolls by
     * this.
     */
    var operateShown: Boolean = false

    var accountDialog: AccountSelectDialog? = null

    /**
     * Accounts from the last fund list load; cleared on failure, and the account dialog is
     * empty-guarded against it.
     */
    var fundList: ArrayList<FundListBean>? = null
    /**
     * The selected account; every fund, position and function action reads it, and null means no
     * account is loaded.
     */
    var currentFund: FundListBean? = null

    /**
     * T0账户功能提示对话框
     */
    private var softTipDialog: CommonRemindDialog? = null

    /**
     * Header taps on the avatar, name and fund account open the account picker through onClick;
     * the arrow gets an empty handler.
     */
    private fun bindHeaderClicks(headerView: View) {
        mHeaderImg.onClick2(this)
        mUserName.onClick2(this)
        mIvArrow.onClick { }
        mUserFundAccount.onClick2(this)
        mServiceImg.onClick2(this)
        mSettingImg.onClick2(this)

        // These views are bound in a post on the header and null-checked, so a view not yet
        // resolvable is skipped rather than crashing.
        headerView.post {
            mBtnHk?.onClick2(this)
            mBtnRmb?.onClick2(this)
            mBtnDollar?.onClick2(this)
            mLlRiskStatus?.onClick2(this)
            mLlDebt?.onClick2(this)
        }
    }

    var emptyView: View? = null
    /**
     * Mirror of the adapter's data, passed to other screens in the data wrappers and used to tell
     * whether a clear is needed.
     */
    var positionList: MutableList<PositionListEntity> = arrayListOf()

    /**
     * Marks exactly one account as checked and current, shows its name and fund tip, and saves it
     * as "showNameShort(fundCode)" so the same account is chosen on later loads.
     */
    override fun getFundListSuccess(fundList: ArrayList<FundListBean>) {
        this.fundList = fundList
        mIvArrow.setVisible(fundList.size > 1)
        this.fundList!!.forEach {
            // With nothing saved yet, the account whose securityExchange is "K" becomes the
            // default and every other account is unchecked.
            if (MMKVManager.getCurrentAccountInfo().isEmpty()) {
                it.checked = "K" == it.securityExchange
                if ("K" == it.securityExchange) {
                    it.checked = true
                    currentFund = it
                    mUserName.text = it.showName
                    mUserFundAccount.text = AppUtils.fundTips(it.fundCode)
                    MMKVManager.setCurrentAccountInfo("${it.showNameShort}(${it.fundCode})")
                }

            } else if (MMKVManager.getCurrentAccountInfo().contains(it.fundCode)) {
                it.checked = true
                currentFund = it
                mUserName.text = it.showName
                mUserFundAccount.text = AppUtils.fundTips(it.fundCode)
                MMKVManager.setCurrentAccountInfo("${it.showNameShort}(${it.fundCode})")
            }
        }
        // Clearing needRefresh stops loadData from reloading the same list until reloadData or
        // execute sets it again.
        needRefresh = false
        // An existing dialog was built with the old list, so the new list is rebound to it here.
        accountDialog?.bindAccounts(this.fundList)

        // Fund and position loading wait on currentFund, so they start only after the loop above
        // has picked it.
        loadSelectedFund()

        mPresenter.loadFunctionList()
    }

    /**
     * T0 accounts load T0 funds, others ordinary funds; positions load only when the account has a
     * securityExchange.
     */
    private fun loadSelectedFund() {
        currentFund?.let {
            if (it.isT0) {
                mPresenter.loadT0Funds(it.fundCode)
            } else {
                mPresenter.loadFund(it.fundCode)
            }

            // A null securityExchange means positions cannot be loaded for this account, so the
            // branch below shows its statusMsg.
            val canLoadPositionList = it.securityExchange != null
            if (canLoadPositionList) {
                mPresenter.loadPositions(it.fundCode, it.securityExchange!!)
            }

            when {
                canLoadPositionList -> {

                }
                else -> {
                    // Existing rows from a previous account are cleared by a replace with an empty
                    // list, which also shows the empty footer.
                    AppUtils.showShortToast(it.statusMsg)
                    if (positionList.isNotEmpty()) {
                        getPositionListSuccess(arrayListOf())
                    }
                }
            }
        }
    }

    /**
     * Resets the header to placeholder text and clears the saved account, so the next fund list
     * load falls back to the "K" default.
     */
    override fun getFundFailed() {

        fundList?.clear()

        mLlTopPart.visibility = View.VISIBLE
        llSecond.visibility = View.VISIBLE
        t0Recycler?.setVisible(false)

        mAssetsAmount.visibility = View.VISIBLE
        mUserName.text = getString(R.string.trade_empty_text)
        mUserFundAccount.text = getString(R.string.trade_empty_text)
        // Saving an empty value makes getFundListSuccess take its default-account branch next
        // time.
        MMKVManager.setCurrentAccountInfo("")
        mBtnRmb?.setVisible(false)
        mBtnDollar?.setVisible(false)
        mBtnHk?.setVisible(false)
        mTitleAssets.text = getString(R.string.trade_empty_text)
        mTvStockMarketAmount.text = getString(R.string.trade_empty_text)
        mTvAvailableAmount.text = getString(R.string.trade_empty_text)
        mTvAcceptableAmount.text = getString(R.string.trade_empty_text)
        mTvFreezingFunds.text = getString(R.string.trade_empty_text)
        mTvRiskStatus.text = getString(R.string.trade_empty_text)
        mTvDebt.text = getString(R.string.trade_empty_text)
    }

    /**
     * Also drops the current account and empties the position list, showing the empty footer.
     */
    override fun getFundListFailed() {
        currentFund = null
        getFundFailed()
        positionAdapter.setNewData(arrayListOf())
        positionAdapter.setFooterView(emptyView)
    }

    /**
     * Shows the ordinary asset header, hides the T0 grid and currency buttons, then re-shows only
     * the buttons whose currency appears in fundBeans.
     */
    override fun getFundSuccess(fundBeans: List<FundBean>) {

        mLlTopPart.visibility = View.VISIBLE
        llSecond.visibility = View.VISIBLE
        mAssetsAmount.visibility = View.VISIBLE
        mTitleAssets.text = getString(R.string.trade_total_assets_title)
        t0Recycler?.let {
            it.setVisible(false)
        }
        mBtnRmb?.setVisible(false)
        mBtnDollar?.setVisible(false)
        mBtnHk?.setVisible(false)

        // The first bean is the fallback; the list must not be empty or this index throws.
        assetFund = fundBeans[0]

        fundBeans.forEach {

            assignFundByCurrency(it)

            // For a "K" account the currency "2" bean is shown; for "t" or "v" the currency "0"
            // bean; otherwise the first bean stays. If several beans match, the last one wins.
            if ("K" == currentFund?.securityExchange && it.currency == "2") {
                assetFund = it
            } else if ("t" == currentFund?.securityExchange || "v" == currentFund?.securityExchange) {
                if (it.currency == "0") {
                    assetFund = it
                }
            }

        }

        updateAssetSummary(assetFund)


    }

    /**
     * Hides the ordinary asset sections and shows the T0 grid instead, picking which T0 bean to
     * show by the same rules as getFundSuccess.
     */
    override fun getT0FundSuccess(t0FundBeans: List<T0FundBean>) {
        mLlTopPart.visibility = View.GONE
        llSecond.visibility = View.GONE
        mTitleAssets.text = getString(R.string.trade_t0_text)
        mAssetsAmount.visibility = View.GONE
        mBtnRmb?.setVisible(false)
        mBtnDollar?.setVisible(false)
        mBtnHk?.setVisible(false)
        if (t0Recycler != null) {
            t0Recycler?.visibility = View.VISIBLE

            // Fallback when no currency rule matches; an empty list throws here.
            t0DefaultFund = t0FundBeans[0]

            t0FundBeans.forEach {

                assignT0FundByCurrency(it)

                if ("K" == currentFund?.securityExchange && it.currency == "2") {
                    t0DefaultFund = it
                } else if ("t" == currentFund?.securityExchange || "v" == currentFund?.securityExchange) {
                    if (it.currency == "0") {
                        t0DefaultFund = it
                    }
                }

            }

            updateT0List(t0DefaultFund)
        }

    }

    /**
     * Fills the header from one fund bean plus the current account's risk level and debt, and
     * checks the currency button that matches the bean.
     */
    private fun updateAssetSummary(k1: FundBean?) {
        k1?.let {
            // Total assets include funds tied up in IPO applications; for example asset 1000.00
            // and ipoApplyingBalance 200.00 show as 1200.00.
            val assets = BigDecimal(k1.asset) + BigDecimal(k1.ipoApplyingBalance)
            val string = SpannableString(assets.toString().formatString(16))
            // The last two characters of the formatted total are drawn at 18dp, so the span
            // assumes the formatted text has at least two characters.
            string.setSpan(
                AbsoluteSizeSpan(18, true), string.length - 2, string.length,
                SPAN_INCLUSIVE_INCLUSIVE
            )
            mAssetsAmount.text = string

            val survive = resources.getColor(R.color._46A545)

            var color: Int
            var status: String

            // Each risk level maps to a label and colour; only the two close-out levels show the
            // warning tag, and any other value shows "--" in grey.
            when (currentFund?.riskLevel) {
                "NONE" -> {
                    mIvRiskTag.setVisible(false)
                    color = resources.getColor(R.color._46A545)
                    status = "安全"
                }
                "ADDITIONAL" -> {
                    mIvRiskTag.setVisible(false)
                    color = resources.getColor(R.color._FF8B1B)
                    status = "预警"
                }
                "ALARM" -> {
                    mIvRiskTag.setVisible(false)
                    color = resources.getColor(R.color._FFB300)
                    status = "中等"
                }
                "CLOSEOUT" -> {
                    mIvRiskTag.setVisible(true)
                    color = resources.getColor(R.color._FF470F)
                    status = "危险"
                }
                "CLOSEOUTNOW" -> {
                    mIvRiskTag.setVisible(true)
                    color = resources.getColor(R.color._DD4B40)
                    status = "极度危险"
                }

                else -> {
                    mIvRiskTag.setVisible(false)
                    color = resources.getColor(R.color._666666)
                    status = "--"
                }
            }

            mTvRiskStatus.text = status

            // Debt above zero is shown with a leading minus and its row made visible; zero or
            // below hides the row. The label and debt text share the risk colour.
            var debt = currentFund?.debt.toString()

            if (currentFund?.debt!! > 0) {
                mLlDebt.setVisible(true)
                debt = "-$debt"
            } else {
                mLlDebt.setVisible(false)
            }
            mTvDebt.text = debt

            mTvRiskStatus.setTextColor(color)
            mTvDebt.setTextColor(color)

            mTvStockMarketAmount.text = k1.marketValue.formatString(16)
            mTvAvailableAmount.text = k1.enableBalance.formatString(16)
            mTvAcceptableAmount.text = k1.gfFetchBalanceT.formatString(16)
            mTvFreezingFunds.text = k1.frozenBalance.formatString(16)

            mAssetsAmount.typeface = AppUtils.getDinTypeface()
            mTvStockMarketAmount.typeface = AppUtils.getDinTypeface()
            mTvAvailableAmount.typeface = AppUtils.getDinTypeface()
            mTvAcceptableAmount.typeface = AppUtils.getDinTypeface()
            mTvFreezingFunds.typeface = AppUtils.getDinTypeface()

            // Checking the matching button keeps the buttons in step when a bean is shown from
            // getFundSuccess rather than from a button tap.
            when (k1.currency) {
                "0" -> mBtnRmb?.isChecked = true
                "1" -> mBtnDollar?.isChecked = true
                "2" -> mBtnHk?.isChecked = true
            }

        }
    }

    /**
     * The grid is emptied first so a null bean leaves it blank instead of showing the previous
     * currency's parameters.
     */
    private fun updateT0List(t0FundBean: T0FundBean?) {
        t0GridAdapter.setItemsAndNotify(arrayListOf())
        t0FundBean?.let {
            t0GridAdapter.setItemsAndNotify(it.params)
            when (it.currency) {
                "0" -> mBtnRmb?.isChecked = true
                "1" -> mBtnDollar?.isChecked = true
                "2" -> mBtnHk?.isChecked = true
            }
        }
    }

    /**
     * Currency "0" goes to the Rmb button and fund, "1" to Dollar, "2" to Hk; other codes are
     * stored nowhere and show no button.
     */
    private fun assignT0FundByCurrency(o1: T0FundBean) {
        when (o1.currency) {
            "0" -> {
                t0RmbFund = o1
                mBtnRmb?.setVisible(true)
            }
            "1" -> {
                t0DollarFund = o1
                mBtnDollar?.setVisible(true)
            }

            "2" -> {
                t0HkFund = o1
                mBtnHk?.setVisible(true)
            }
        }
    }

    /**
     * Same currency mapping as assignT0FundByCurrency, for ordinary fund beans.
     */
    private fun assignFundByCurrency(k1: FundBean) {
        when (k1.currency) {
            "0" -> {
                rmbFund = k1
                mBtnRmb?.setVisible(true)
            }
            "1" -> {
                dollarFund = k1
                mBtnDollar?.setVisible(true)
            }

            "2" -> {
                hkFund = k1
                mBtnHk?.setVisible(true)
            }
        }
    }

    /**
     * Replaces the rows with data, stops the refresh spinner, and shows the empty footer only when
     * data is empty.
     */
    override fun getPositionListSuccess(data: List<PositionListEntity>) {
        mSwipeRefreshLayout.isRefreshing = false

        // positionList is cleared and refilled rather than reassigned, so wrappers holding this
        // same list object see the new rows.
        if (positionList.size > 0) {
            positionList.clear()
        }

        positionList.addAll(data)


        // setNewData receives data itself, not positionList, so the adapter's list and
        // positionList are separate lists with the same entries.
        positionAdapter.setNewData(data)

        when {
            data.isEmpty() ->  positionAdapter.setFooterView(emptyView)
            else -> {
                positionAdapter.removeFooterView(emptyView)
            }
        }

    }

    /**
     * On failure rows are cleared only if some are showing, which also switches on the empty
     * footer; with no rows nothing changes.
     */
    override fun getPositionListFailed() {
        if (positionList.size > 0) {
            getPositionListSuccess(arrayListOf())
        }
    }

    /**
     * Binds each position row; the profit rate and profit text share item.textColor, and three row
     * buttons go to the child click listener.
     */
    inner class RecyclerAdapter :
        BaseQuickAdapter<PositionListEntity, BaseViewHolder>(R.layout.item_position_layout) {
        override fun convert(helper: BaseViewHolder?, item: PositionListEntity?) {
            item?.let {
                helper?.let {
                    val layout = it.getView<LinearLayout>(R.id.mLlItemOperate)
                    // Recycled views can carry an expanded operate row from another position; with
                    // no row selected it is forced back to zero height.
                    if (layout.height > 0 && selectedPosition == -1) {
                        val layoutParams = layout.layoutParams
                        layoutParams.height = 0
                        layout.layoutParams = layoutParams
                    }
                    it.setText(R.id.mTvItemName, item.securityName)
                        .setText(R.id.mTvItemCurrentPrice, item.lastPrice.formatString(64))
                        .setTypeface(R.id.mTvItemCurrentPrice, AppUtils.getDinTypeface())
                        .setText(R.id.mTvItemPosition, item.currentAmount)
                        .setTypeface(R.id.mTvItemPosition, AppUtils.getDinTypeface())
                        .setText(
                            R.id.mTvItemProfitAndLossPercent,
                            calculateProfitRate(item)
                        )
                        .setTypeface(R.id.mTvItemProfitAndLossPercent, AppUtils.getDinTypeface())
                        .setTextColor(R.id.mTvItemProfitAndLossPercent, item.textColor)
                        .setText(R.id.mTvItemMarket, item.marketValue.formatString(32))
                        .setTypeface(R.id.mTvItemMarket, AppUtils.getDinTypeface())
                        .setText(R.id.mTvItemCost, item.costPrice.formatString(64))
                        .setTypeface(R.id.mTvItemCost, AppUtils.getDinTypeface())
                        .setText(R.id.mTvItemAvailable, item.enableAmount)
                        .setTypeface(R.id.mTvItemAvailable, AppUtils.getDinTypeface())
                        .setText(
                            R.id.mTvItemFloatingProfit,
                            item.incomeBalance.formatString(32)
                        )

                        .setTypeface(R.id.mTvItemFloatingProfit, AppUtils.getDinTypeface())
                        .setTextColor(R.id.mTvItemFloatingProfit, item.textColor)
                        .addOnClickListener(R.id.mTvItemSellOut)
                        .addOnClickListener(R.id.mTvItemPurchase)
                        .addOnClickListener(R.id.mTvItemOpenForSale)

                }
            }

        }

        /**
         * Profit rate is (last − cost) × 100 ÷ cost, divided at the scale of the product with
         * HALF_EVEN, then set to two places HALF_UP.
         */
        private fun calculateProfitRate(item: PositionListEntity): String {
            val lastPrice = BigDecimal(item.lastPrice.formatString(64))
            val costPrice = BigDecimal(item.costPrice.formatString(64))

            val hundred = BigDecimal("100")
            val zero = BigDecimal("0")

            // A cost of zero or less gives 0.00 so the division never runs with a zero divisor; if
            // the formatted prices are 11.00 and 10.00, the result is 100.00 ÷ 10.00 = 10.00,
            // shown as "10.00%".
            val result = if (costPrice.toDouble() <= 0) {
                zero.setScale(2, BigDecimal.ROUND_HALF_UP)
            } else {
                (lastPrice - costPrice).multiply(hundred)
                    .divide(costPrice, RoundingMode.HALF_EVEN)
                    .setScale(2, BigDecimal.ROUND_HALF_UP)
            }

            return "${result}%"
        }
    }

    /**
     * Adapter index of the expanded row, or -1 when none is open; row clicks and convert read it.
     */
    var selectedPosition = -1
    /**
     * Row last toggled; onAnimationEnd uses it to avoid scrolling back up after closing the last
     * row.
     */
    var clickedPosition = -1
    /**
     * Runs from 0 to 1 to open a row and in reverse to close it; one instance serves all rows.
     */
    val heightAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f)

    /**
     * Created at construction, before initView attaches it to the list.
     */
    var positionAdapter: RecyclerAdapter = RecyclerAdapter()



    /**
     * Each frame sets the operate row height to the animated fraction of 45dp, so 0.5 gives half
     * of 45dp.
     */
    private val heightUpdateListener = ValueAnimator.AnimatorUpdateListener {

        // A frame can arrive with no row assigned; it is ignored instead of throwing.
        if (itemOperateLayout == null)
            return@AnimatorUpdateListener

        val layoutParams = itemOperateLayout!!.layoutParams
        layoutParams.height =
            (parseFloat(it.animatedValue.toString()) * 45f.dpToPx()).toInt()
        itemOperateLayout!!.layoutParams = layoutParams
    }

    /**
     * Adds the height listener and the end listener once, and fixes the animation length at 200
     * ms, which the 250 ms delay in initView relies on.
     */
    private fun setupHeightAnimator() {
        heightAnimator.addUpdateListener(heightUpdateListener)
        heightAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(p0: Animator?) {

            }

            override fun onAnimationEnd(p0: Animator?) {
                if (operateShown)
                    // After opening, the list scrolls down by the row height so the new buttons
                    // come into view.
                    mRecyclerview.smoothScrollBy(0, 45f.dpToPx())

                else if (clickedPosition != positionAdapter.data.size - 1) {
                    // After closing, the list scrolls back up by 45dp, except on the last row,
                    // where there is nothing below to pull up.
                    mRecyclerview.smoothScrollBy(0, (-45f).dpToPx())
                }


            }

            override fun onAnimationCancel(p0: Animator?) {

            }

            override fun onAnimationStart(p0: Animator?) {

            }
        })
        // Both start and reverse use this duration.
        heightAnimator.duration = 200
    }


    /**
     * Shows the spinner by hand, since onRefresh called directly does not show it.
     */
    private fun triggerRefresh() {
        mSwipeRefreshLayout.isRefreshing = true
        onRefresh()
    }

    /**
     * Reloads the fund list only when a refresh is pending and the opened-account layout is
     * showing.
     */
    override fun loadData() {
        if (needRefresh) {
            if(mRlAccountOpened.visibility == View.VISIBLE){
                mPresenter.loadFundList()
            }
        }
    }


    /**
     * 事件总线
     */
    private fun registerEvent() {
        // Any NeedRefreshPositionListEvent on the bus reloads the whole fund chain with the
        // spinner shown.
        val observable = Bus.observe<NeedRefreshPositionListEvent>()
        observable.subscribe(object : Action1<NeedRefreshPositionListEvent> {
            override fun call(event: NeedRefreshPositionListEvent?) {
                triggerRefresh()

            }
        }).registerInBus(this)

    }



    /**
     * Looks up the operate row inside the tapped item; if the item has none, nothing changes.
     */
    private fun toggleItemOperate(view: View, position: Int) {
        itemOperateLayout = view.findViewById<LinearLayout>(R.id.mLlItemOperate)
        itemOperateLayout?.let {
            // A height of zero means the row is closed, so this tap opens it; any other height
            // means it is open and the tap closes it.
            operateShown = it.height == 0
            clickedPosition = position
            if (operateShown) {
                selectedPosition = position
                heightAnimator.start()
            } else {
                selectedPosition = -1
                heightAnimator.reverse()
            }
        }
    }


    /**
     * Clears the selected row first so rebound rows collapse in convert, then reloads from the
     * fund list down.
     */
    override fun onRefresh() {
        selectedPosition = -1
        mPresenter.loadFundList()
    }

    /**
     * Asks the presenter to refresh login only while the tab is created, visible and some account
     * or login step is still outstanding.
     */
    override fun onResume() {
        super.onResume()
        if (needsData()) {
            mPresenter.refreshHsLogin(true)
        }
    }

    private var userVisible: Boolean = false

    /**
     * Records visibility before needsData reads it; account status is rechecked each time the tab
     * becomes visible after its view exists.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        userVisible = isVisibleToUser
        if (isViewCreate && isVisibleToUser) {
            checkAccountStatus()
        }

        if (needsData()) {
            mPresenter.refreshHsLogin(true)
        }

        // The base call runs last, after this fragment's own checks.
        super.setUserVisibleHint(isVisibleToUser)
    }

    var functionRecycler: RecyclerView? = null
    var t0Recycler: RecyclerView? = null
    /**
     * Full function list passed to FunctionMoreActivity; the grid shows visibleFunctionList, the
     * first seven entries plus MORE.
     */
    var functionList: MutableList<FunctionListItemEntity> = arrayListOf()
    private val visibleFunctionList: MutableList<FunctionListItemEntity> = arrayListOf()
    override fun refreshHsLoginSuccess(
        refreshHsLoginBean: RefreshHsLoginBean,
        needChangeFragment: Boolean
    ) {
        // Login status is handled on every success; the account layout is rechecked only when the
        // presenter asks for it.
        LoginGate.handleLoginStatus(refreshHsLoginBean, context!!)
        if (needChangeFragment) {
            checkAccountStatus()
        }
    }

    /**
     * True until a fund list loads; loadData and execute consult it, and checkAccountStatus loads
     * only when it is false.
     */
    var needRefresh = true

    /**
     * Replaces the asset-seeded shortcuts with server data, keeping the same seven-plus-MORE
     * layout; with fewer than seven items all are shown before MORE.
     */
    override fun getFunctionListSuccess(data: List<FunctionListItemEntity>) {
        if (functionList.size > 0) {
            functionList.clear()
        }
        if (visibleFunctionList.size > 0) {
            visibleFunctionList.clear()
        }
        //默认展示7个功能
        val defaultFunctionList = if (data.size > 7) data.subList(0, 7) else data
        //全量数据填充functionList
        functionList.addAll(data)

        visibleFunctionList.addAll(defaultFunctionList)
        visibleFunctionList.add(
            FunctionListItemEntity(
                R.drawable.ico_trading_more,
                getString(R.string.trade_function_more),
                "MORE",
                "",
                ""
            )
        )

        functionGridAdapter.setItemsAndNotify(visibleFunctionList)
    }

    /**
     * Marks a refresh as pending before checkAccountStatus, so that call skips its own load and
     * only the load below runs.
     */
    override fun execute() {
        needRefresh = true
        if (isViewCreate) {
            checkAccountStatus()
        }

        // Safe-call on the synthetic view because execute can run when the layout is not present.
        if(mRlAccountOpened?.visibility == View.VISIBLE){
            mPresenter.loadFundList()
        }
    }

    /**
     * Shows the open-account or query-account child fragment when either step is outstanding,
     * otherwise the opened-account layout.
     */
    private fun checkAccountStatus() {
        when {
            MMKVManager.needOpenAccount() -> showFragment(openAccountFragment)
            MMKVManager.needQueryAccount() -> showFragment(queryAccountFragment)
            else -> {
                mRlAccountOpened?.setVisible(true)
                mFlAccountNotOpened?.setVisible(false)
            }
        }
        // Loads funds only when no refresh is pending, because a pending refresh is served by
        // loadData or execute instead.
        if (!needRefresh && mRlAccountOpened?.visibility == View.VISIBLE) {
            mPresenter.loadFundList()
        }

        // Sent on every check, whichever layout was chosen.
        Bus.send(LoadDataSuccessEvent())
    }

    /**
     * True only when the view exists, the tab is visible, and a contract, account opening, account
     * query or login is still outstanding.
     */
    private fun needsData(): Boolean {
        return isViewCreate
                && userVisible &&
                (MMKVManager.needSignContract() || MMKVManager.needOpenAccount()
                        || MMKVManager.needQueryAccount() || !MMKVManager.isHsLogin())
    }

    /**
     * Hides the opened-account layout and swaps the given fragment into its sibling container
     * using fragmentManager.
     */
    private fun showFragment(fragment: BaseFragment) {
        transparentStatusBar(true)
        mFlAccountNotOpened.setVisible(true)
        mRlAccountOpened.setVisible(false)
        fragmentManager!!.beginTransaction().replace(R.id.mFlAccountNotOpened, fragment).commit()
    }

    /**
     * Header and currency clicks; the currency buttons only switch between stored beans and never
     * call the presenter.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.mIvArrow, R.id.mHeaderImg, R.id.mUserName, R.id.mUserFundAccount -> {
                // Without a loaded fund list the picker is not opened.
                if (fundList == null || fundList?.size == 0) {
                    return
                }
                showChooseAccountDialog()
            }
            // T0 accounts show the stored Rmb T0 bean in the grid, others the Rmb fund bean in the
            // header; a null bean clears the grid or leaves the header unchanged.
            R.id.mBtnRmb -> {

                if (currentFund != null && currentFund!!.isT0) {
                    updateT0List(t0RmbFund)
                } else {
                    updateAssetSummary(rmbFund)
                }

            }
            R.id.mBtnDollar -> {

                if (currentFund != null && currentFund!!.isT0) {
                    updateT0List(t0DollarFund)
                } else {
                    updateAssetSummary(dollarFund)
                }

            }
            R.id.mBtnHk -> {
                if (currentFund != null && currentFund!!.isT0) {
                    updateT0List(t0HkFund)
                } else {
                    updateAssetSummary(hkFund)
                }
            }

            R.id.mServiceImg -> {
                // Opens the customer-service web page, with shakeProofClick guarding against rapid
                // repeat taps.
                mServiceImg.shakeProofClick {
                    WebActivity.start(
                        context!!,
                        "联系客服",
                        "https://support.example/index.html#/customerService",
                        true
                    )
                }
            }
            R.id.mSettingImg -> {
                mSettingImg.shakeProofClick {
                    SettingActivity.start(context!!)
                }
            }
            // Risk and debt rows open the same risk page; its flag is false for "t" or "v"
            // accounts and true otherwise, including when no account is set.
            R.id.mLlRiskStatus -> {
                val riskLevelActivityStart = "t" != currentFund?.securityExchange && "v" != currentFund?.securityExchange
                currentFund?.let {
                    RiskLevelActivity.start(context!!, it.fundCode, riskLevelActivityStart)
                }
            }
            R.id.mLlDebt -> {
                val riskLevelActivityStart = "t" != currentFund?.securityExchange && "v" != currentFund?.securityExchange
                currentFund?.let {
                    RiskLevelActivity.start(context!!, it.fundCode, riskLevelActivityStart)
                }
            }
        }
    }

    /**
     * Forces the next loadData to reload even after a fund list has already loaded.
     */
    fun reloadData() {
        needRefresh = true
        loadData()
    }

    /**
     * 弹出选择账户对话框
     */
    private fun showChooseAccountDialog() {

        // Built once with the list current at that time; later lists reach it through bindAccounts
        // in getFundListSuccess.
        if (accountDialog == null) {
            accountDialog =
                AccountSelectDialog(
                    activity,
                    fundList!!,
                    object :
                        AccountSelectDialog.AccountSelectListener {
                        override fun onAccountSelected(fundListBean: FundListBean) {
                            // Picking the current account again changes nothing but the checked
                            // flags below.
                            if (fundListBean.fundCode != currentFund?.fundCode) {

                                currentFund = fundListBean
                                mUserName.text = fundListBean.showName
                                mUserFundAccount.text = AppUtils.fundTips(fundListBean.fundCode)

                                loadSelectedFund()


                                // The new account is saved so the next fund list load selects it
                                // again.
                                MMKVManager.setCurrentAccountIsT0(fundListBean.isT0)
                                MMKVManager.setCurrentAccountInfo("${fundListBean.showNameShort}(${fundListBean.fundCode})")

                                // Also reloads the fund list, which repeats the selection from the
                                // saved value and loads funds and positions again.
                                triggerRefresh()
                            }
                            // Runs after every pick so exactly the current account shows as
                            // checked in the dialog.
                            fundList!!.forEach { f -> f.checked = f.fundCode == currentFund?.fundCode }

                        }
                    })

        }

        if (accountDialog?.isShowing == false) accountDialog?.show()
    }

    /**
     * Built once and reused; the single button only closes it, and outside touches do not dismiss
     * it.
     */
    fun showSoftTipDialog() {
        if (softTipDialog == null) {
            softTipDialog = CommonRemindDialog.CommonRemindBuilder()
                .setContext(activity)
                .setTitle(getString(R.string.main_policy_dialog_title))
                .setContent(getString(R.string.t0_soft_tip_content))
                .setSingleButton()
                .setConfirmText(getString(R.string.t0_soft_tip_right))
                .setListener(NoOpCallback())
                .build()
        }
        softTipDialog?.setCanceledOnTouchOutside(false)
        if (!softTipDialog!!.isShowing) {
            softTipDialog!!.show()
        }
    }

    override fun onPause() {
        super.onPause()

        // Ends any load-more state and the spinner so neither is still showing when the tab
        // returns.
        positionAdapter.loadMoreComplete()
        mSwipeRefreshLayout.isRefreshing = false
    }

    /**
     * The presenter calls this when loading ends, which also stops a pull-to-refresh.
     */
    override fun hideLoading() {
        mSwipeRefreshLayout.isRefreshing = false
    }

    /**
     * Routes a shortcut tap by iconId; every action needs a current account, and most need its
     * securityExchange as well.
     */
    inner class FunctionItemClickListener : BaseRecyclerAdapter.OnItemClickListener<FunctionListItemEntity> {
        override fun onItemClick(item: FunctionListItemEntity, position: Int) {
            // Taps are ignored while isTimeEnabled is false.
            if (!isTimeEnabled) {
                return
            }

            // For T0 accounts only the RNMZZH shortcut with a URL and the MORE tile work; all
            // others show the T0 tip dialog.
            if (currentFund != null && currentFund!!.isT0) {
                when {
                    "RNMZZH" == item.iconId && !TextUtils.isEmpty(item.forwardUrl) -> {
                        WebActivity.start(
                            context!!,
                            "",
                            item.forwardUrl,
                            true
                        )
                    }

                    "MORE" == item.iconId -> {
                        FunctionMoreActivity.start(
                            context!!,
                            PositionDataWrapper(currentFund, fundList, positionList),
                            FunctionDataWrapper(functionList)
                        )
                    }
                    else -> {
                        showSoftTipDialog()
                    }
                }
            } else {
                // For other accounts, known iconIds open their screens for the current fundCode,
                // and unknown ones open forwardUrl when it is set.
                when (item.iconId) {
                    "JDJL" -> {
                        // Without a securityExchange the account's statusMsg is shown instead, as
                        // in loadSelectedFund.
                        if (currentFund != null && currentFund!!.securityExchange != null) {
                            OrderRecordActivity.start(context!!, currentFund!!.fundCode)
                        } else {
                            AppUtils.showShortToast(currentFund?.statusMsg)
                        }
                    }
                    "MORE" -> {
                        FunctionMoreActivity.start(
                            context!!,
                            PositionDataWrapper(currentFund, fundList, positionList),
                            FunctionDataWrapper(functionList)
                        )
                    }
                    "WDTJD" -> {
                        if (currentFund != null && currentFund!!.securityExchange != null) {
                            // WDTJD, DRWT, CJJL and MCGN all open TradeActivity and differ only in
                            // the first number of the wrapper: 2, 1, 3 and 4.
                            TradeActivity.start(
                                context!!,
                                PositionListDataWrapper(
                                    2,
                                    currentFund!!.fundCode,
                                    positionList,
                                    fundList
                                )
                            )
                        } else {
                            AppUtils.showShortToast(currentFund?.statusMsg)
                        }
                    }
                    "KPJM" -> {
                        if (currentFund != null && currentFund!!.securityExchange != null) {
                            ConditionOrderTradeActivity.start2(
                                context!!,
                                PositionListDataWrapper(
                                    2,
                                    currentFund!!.fundCode,
                                    positionList,
                                    fundList
                                )
                            )
                        } else {
                            AppUtils.showShortToast(currentFund?.statusMsg)
                        }
                    }
                    "DRWT" -> {
                        if (currentFund != null && currentFund!!.securityExchange != null) {
                            TradeActivity.start(
                                context!!,
                                PositionListDataWrapper(
                                    1,
                                    currentFund!!.fundCode,
                                    positionList,
                                    fundList
                                )
                            )
                        } else {
                            AppUtils.showShortToast(currentFund?.statusMsg)
                        }
                    }
                    "CJJL" -> {
                        if (currentFund != null && currentFund!!.securityExchange != null) {
                            TradeActivity.start(
                                context!!,
                                PositionListDataWrapper(
                                    3,
                                    currentFund!!.fundCode,
                                    positionList,
                                    fundList
                                )
                            )
                        } else {
                            AppUtils.showShortToast(currentFund?.statusMsg)
                        }
                    }
                    "MCGN" -> {
                        if (currentFund != null && currentFund!!.securityExchange != null) {
                            TradeActivity.start(
                                context!!,
                                PositionListDataWrapper(
                                    4,
                                    currentFund!!.fundCode,
                                    positionList,
                                    fundList
                                )
                            )
                        } else {
                            AppUtils.showShortToast(currentFund?.statusMsg)
                        }
                    }
                    else -> {
                        // Unknown shortcuts with an empty forwardUrl do nothing.
                        if (!TextUtils.isEmpty(item.forwardUrl)) {
                            WebActivity.start(
                                context!!,
                                "",
                                item.forwardUrl,
                                true
                            )
                        }
                    }
                }
            }
        }
    }
}
