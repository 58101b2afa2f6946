package com.brilanor.dxb.ui.fragment

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.brilanor.dxb.R
import com.brilanor.dxb.base.common.BaseApplication
import com.brilanor.dxb.base.net.data.FundListBean
import com.brilanor.dxb.base.net.data.PositionListEntity
import com.brilanor.dxb.base.net.data.PreQueryOrderEntity
import com.brilanor.dxb.base.net.data.PropsEntity
import com.brilanor.dxb.base.ui.fragment.BaseMvpFragment
import com.brilanor.dxb.base.widgets.ExpandableEditText
import com.brilanor.dxb.ui.activity.WebActivity
import com.brilanor.dxb.ui.kchart.fragment.ChartKLineFragment
import com.brilanor.dxb.ui.kchart.util.UiUtils
import com.brilanor.dxb.ui.view.SellOutView
import com.brilanor.dxb.widgets.NoScrollViewPager
import com.flyco.tablayout.SlidingTabLayout
import ui.tabs.OnTabSelectListener
import app.ext.dpToPx
import app.ext.setVisible
import app.presenter.SellOutPresenter
import app.ui.dialog.PositionSelectDialog
import app.ui.dialog.TradeTypeSelectDialog
import app.util.AppUtils

// Excerpt: this part covers the click handling of the sell-out screen. It switches the K-line
// period tabs, fills the quantity field from the position buttons, steps the quantity and the
// price, and opens the account, position and trade-type pickers or submits the order.
// Members used here but declared in other parts:
//   private fun hideNotHandAmountRemind()
//   private fun resetPriceText()
//   fun setTradeDirection(buy: Boolean, ...)
//   private fun updateEtNum(edit: EditText, numbs: Double)
//   private fun updateEtPrice(edit: EditText, price: Double)
//   private fun updatePriceRange(plusRangeTv: TextView, reduceRangeTv: TextView, price: Double)
//   private fun afterChose(entity: PositionListEntity)
//   private fun checkUnitPrice(price: Double, range: Double): Boolean
//   private fun getButtonVisible(): Boolean
//   private fun hideNoPriceRemindWithoutFlag()
//   private fun isBtnEnable(): Boolean
//   private fun resetData(flag: Boolean)
//   private fun showChooseAccountDialog()
//   private fun showListLayoutPop(view: View)
//   private fun showListSizePop(view: View)
//   private fun showNoPriceRemind(edit: EditText, text: String)
//   private fun showPriceChoosePop(view: View)
//   private fun showPriceChoosePopDelay(view: View)
//   private fun showWrongPriceRemindDialog(type: Int)
//   private fun unSubKLine()
//   private fun upDateKline()
//   private fun updateFinalAmount()
class SellOutFragment : BaseMvpFragment<SellOutPresenter>(), SellOutView, View.OnClickListener,
    OnTabSelectListener {

    private var lastPrice = ""   // 现价
    private var numShares = 0.0 // 股票数量
    private var priceShares = 0.0 // 股票价格
    private var availableShares = 0.0 // 可卖数量
    private var priceRange = 0.0 //价格变化范围
    private var entrustNumber = 0 // 委托单位
    var totalHands: Long = 0L

    // 当前选择的账户
    private var currentAccount: FundListBean? = null
    // 账号列表
    private var accountList: ArrayList<FundListBean>? = null
    // 交易类型弹框
    private var chooseTradeTypeDialog: TradeTypeSelectDialog? = null

    // 交易类型对象
    private var preQueryEntity: PreQueryOrderEntity? = null
    private var entrustProp = ""

    // 持仓弹框
    private var choosePositionDialog: PositionSelectDialog? = null

    // 持仓对象
    private var positionList: List<PositionListEntity>? = null

    // 股票代码
    private var securityCode = ""
    private var isBuy = true
    private var exchangeType = ""
    private var currentSelectStockSecurityExchange = ""
    private var hasRadioButtonChecked = true
    private var mTitles: Array<String>? = null
    private var mFragments: Array<Fragment?>? = null
    private var mPopupmenuView: PopupWindow? = null
    private var mFragment: ChartKLineFragment? = null
    var darkFlag = ""
    var isVip = false
    var needCheckoutVipStatus = false
    private var isShowingNotHandAmountRemind = false
    private var isShowingNoPriceRemind = false

    override fun onClick(v: View) {
        // The last page of mFragments is taken as the K-line chart. If it is a different type, the
        // cast throws, the exception is ignored, and mFragment keeps its earlier value. None of
        // this happens when darkFlag is "Y".
        if ("Y" != darkFlag && mFragments != null) {
            try {
                mFragment = mFragments!![mFragments!!.size - 1] as ChartKLineFragment
            } catch (ignored: Exception) {
            }
        }
        when (v.id) {
            // Each period item rebuilds the tab titles so that the sixth title names the chosen
            // minute period. It then jumps to page index 5, which is the sixth tab. setType gets a
            // different code for each period, from 10 to 14.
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
            R.id.mTvBuyOneTitle, R.id.mTvBuyOne -> {
                // When one of the text fields has focus, the keyboard is hidden first and the
                // popup is opened through the delayed variant.
                if (requireView().findViewById<EditText>(R.id.mEtPrice).hasFocus() or requireView().findViewById<EditText>(
                        R.id.mEtNum
                    ).hasFocus() or requireView().findViewById<ExpandableEditText>(R.id.mEtStockCode).hasFocus()
                ) {
                    AppUtils.hideKeyboard(activity)
                    showPriceChoosePopDelay(v)
                } else showPriceChoosePop(v)
            }
            R.id.mTvAccountSelect -> {
                if (accountList == null || accountList!!.size == 0) return
                showChooseAccountDialog()
            }
            R.id.mTvType -> {
                // With no trade types available, the picker is never built.
                if (preQueryEntity?.entrustProps == null || preQueryEntity!!.entrustProps!!.size == 0) {
                    return
                }
                // The dialog and its listener are created once and then reused. Later taps only
                // refresh the type list, so the callback always reads the fields as they are at
                // the moment of selection.
                if (chooseTradeTypeDialog == null) {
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
                                    // The no-price reminder comes back only if the price block is
                                    // visible again and the reminder was active before.
                                    // hideNoPriceRemindWithoutFlag leaves isShowingNoPriceRemind
                                    // as it is, so it can be restored later.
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
                                        // submitOrder at once. currentAccount must be non-null
                                        // here or the call throws.
                                        if (requireView().findViewById<EditText>(R.id.mEtPrice).text.toString()
                                                .trim().isNotEmpty() && requireView().findViewById<EditText>(
                                                R.id.mEtPrice
                                            ).text.toString()
                                                .trim()
                                                .toDouble() > 0
                                        ) {
                                            mPresenter.submitOrder(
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
            R.id.mTvPosition -> {
                // A null positionList passes this check, but it is then dereferenced with !! when
                // the dialog is first created.
                if (positionList != null && positionList!!.size == 0) {
                    return
                }
                // Positions can only be picked when selling.
                if (isBuy) return
                if (choosePositionDialog == null) {
                    choosePositionDialog =
                        PositionSelectDialog(activity, ArrayList(positionList!!),
                            object : PositionSelectDialog.PositionSelectListener {
                                override fun onPositionSelected(position: PositionListEntity) {
                                    // Old input is cleared before the chosen position is applied,
                                    // so values from the previous stock do not carry over.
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
            R.id.mLlChose -> {
                if (TextUtils.equals("Y", darkFlag)) return
                // Market data is only available for exchange type "K". The chart is toggled, and
                // hiding it also unsubscribes the K-line feed.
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
                                    activity,
                                    "我的行情",
                                    "https://h5.trading.example/app/index.html#/myMarket",
                                    true
                                )
                                if (!isVip) {
                                    // The flag asks for the VIP state to be checked again after
                                    // the web page comes back.
                                    needCheckoutVipStatus = true
                                }
                            }
                        }
                    }
                } else {
                    AppUtils.showShortToast("暂无行情数据")
                }
            }
            2131231227 -> {
                showListLayoutPop(v)
            }
            2131231240 -> {
                showListSizePop(v)
            }
            2131231986 -> {
                if (activity != null) {
                    WebActivity.start(
                        activity,
                        "我的行情",
                        "https://h5.trading.example/app/index.html#/myMarket",
                        true
                    )
                }
                if (!isVip) {
                    needCheckoutVipStatus = true
                }
            }
            R.id.mBtnBuy -> {
                isBuy = true
                setTradeDirection(true)
            }
            R.id.mBtnSell -> {
                // isBuy is set before setTradeDirection, so the direction code sees the new value.
                // Both currentAccount and its securityExchange must be non-null here.
                isBuy = false
                setTradeDirection(false)
                mPresenter.queryPositionList(
                    currentAccount!!.fundCode, currentAccount!!.securityExchange!!
                )
            }
            R.id.mSellOutBtn -> {
                if (preQueryEntity == null || currentAccount == null || TextUtils.isEmpty(securityCode)) return
                // Below one lot is only allowed for entrust prop "u". Every other type must send
                // at least entrustNumber.
                if (numShares < entrustNumber && entrustProp != "u") {
                    AppUtils.showShortToast(getString(R.string.sell_out_min_remind_lot_size))
                    return
                }
                // This check runs for every trade type, including "u", so the quantity can never
                // go above the sellable amount.
                if (numShares > availableShares) {
                    AppUtils.showShortToast(getString(R.string.sell_out_max_remind))
                    return
                }
                // When checkUnitPrice reports a price that does not fit the tick, a dialog is
                // shown and nothing is sent. Otherwise the order goes to preConfirmOrder, where
                // "1" means buy and "2" means sell.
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
                val priceText =
                    requireView().findViewById<EditText>(R.id.mEtPrice).text.toString().trim()
                // an empty field counts as zero
                priceShares = if (TextUtils.isEmpty(priceText)) 0.0 else priceText.toDouble()
                // Exchange type "K" uses a price-dependent tick from getScaleStep. Every other
                // exchange uses a fixed step of 0.01. The step is read before the change and
                // stored in priceRange, which the submit check later passes to checkUnitPrice.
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
                val priceText =
                    requireView().findViewById<EditText>(R.id.mEtPrice).text.toString().trim()
                priceShares = if (TextUtils.isEmpty(priceText)) 0.0 else priceText.toDouble()
                // The true flag asks getScaleStep for the tick used when stepping down. At a tick
                // boundary this can differ from the upward tick.
                priceRange =
                    if (exchangeType == "K") AppUtils.getScaleStep(priceShares, true) else 0.01
                // The price is only lowered when the step does not take it below zero. For
                // example, 0.005 with a step of 0.01 stays unchanged.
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
            R.id.mIvNumberPlus -> {
                val numText =
                    requireView().findViewById<EditText>(R.id.mEtNum).text.toString().trim()
                numShares = if (TextUtils.isEmpty(numText)) 0.0 else numText.toDouble()
                // The step is refused when it would push the quantity past the sellable amount. An
                // empty field counts as zero, so the first press sets one lot.
                if (numShares >= 0 && numShares + entrustNumber <= availableShares) {
                    numShares += entrustNumber
                    updateEtNum(requireView().findViewById(R.id.mEtNum), numShares)
                } else {
                    AppUtils.showShortToast(getString(R.string.sell_out_max_remind))
                }
            }
            R.id.mIvNumberReduce -> {
                val numText =
                    requireView().findViewById<EditText>(R.id.mEtNum).text.toString().trim()
                numShares = if (TextUtils.isEmpty(numText)) 0.0 else numText.toDouble()
                // The quantity has to stay at one lot or more after the step, so anything below
                // two lots is refused. For example, with a lot of 100, 199 is refused and 200
                // becomes 100.
                if (numShares < entrustNumber * 2) {
                    AppUtils.showShortToast(getString(R.string.sell_out_min_remind_lot_size))
                    return
                }
                numShares -= entrustNumber
                updateEtNum(requireView().findViewById(R.id.mEtNum), numShares)
            }
            R.id.mBtnQuarterWarehouse -> {
                // totalHands is a Long, so totalHands / 4 is integer division done before the
                // multiply by the lot size. For example, 7 hands with a lot of 100 gives 7 / 4 =
                // 1, so 100 shares. Fewer than 4 hands gives 0, the check fails, and the radio
                // button is unchecked again.
                if (totalHands / 4 * entrustNumber < entrustNumber) {
                    requireView().findViewById<RadioButton>(R.id.mBtnQuarterWarehouse).isChecked =
                        false
                    AppUtils.showShortToast(getString(R.string.sell_out_min_remind_lot_size))
                    return
                }
                if (isShowingNotHandAmountRemind) {
                    hideNotHandAmountRemind()
                }
                // The result is always a whole number of lots, so the quantity entered stays a
                // multiple of entrustNumber.
                numShares = (totalHands / 4 * entrustNumber).toDouble()
                updateEtNum(requireView().findViewById(R.id.mEtNum), numShares)
                requireView().findViewById<RadioButton>(R.id.mBtnQuarterWarehouse).isChecked =
                    true
                hasRadioButtonChecked = true
            }
            R.id.mBtnOneThirdWarehouse -> {
                // Same integer-division rule with a third. For example, 5 hands with a lot of 100
                // gives 5 / 3 = 1, so 100 shares, and fewer than 3 hands is refused.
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
                // Same rule with a half. One hand gives 1 / 2 = 0, which is below one lot and is
                // refused.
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
                // There is no division here, so this check fails only when totalHands is 0 or
                // negative, or when entrustNumber is not positive.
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
            R.id.mTvStocksName -> {
                requireView().findViewById<NestedScrollView>(R.id.mScrollView)
                    .smoothScrollTo(0, dpToPx(104f))
            }
        }
    }

}
