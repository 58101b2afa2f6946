package com.brilanor.dxb.ui.fragment

import android.annotation.SuppressLint
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.brilanor.dxb.R
import com.brilanor.dxb.base.common.BaseApplication
import com.brilanor.dxb.base.net.data.FullTextEntity
import com.brilanor.dxb.base.net.data.FundListBean
import com.brilanor.dxb.base.net.data.PositionListEntity
import com.brilanor.dxb.base.net.data.PreQueryOrderEntity
import com.brilanor.dxb.base.net.data.UmLv2Event
import com.brilanor.dxb.base.net.data.ipo.EnableAmountEntity
import com.brilanor.dxb.base.ui.fragment.BaseMvpFragment
import com.brilanor.dxb.base.utils.MMKVManager
import com.brilanor.dxb.event.TradeSuccessEvent
import com.brilanor.dxb.ui.kchart.fragment.KBaseFragment
import com.brilanor.dxb.ui.view.SellOutView
import com.brilanor.dxb.widgets.StockListPop
import app.util.AppUtils
import com.app.core.base.utils.NumberUtils
import app.presenter.SellOutPresenter
import app.ui.dialog.MinChangeUnitDialog
import com.google.gson.Gson
import d.h.a.b.b_2
import io.reactivex.disposables.Disposable
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

class SellOutFragment :
    BaseMvpFragment<SellOutPresenter>(),
    SellOutView,
    View.OnClickListener,
    b_2 {
    @SuppressLint("SetTextI18n")
    private fun updateValue(currency: String, available: String, current: String) {
        // Clear the selection and re-enable every option, so a previous state cannot leave one
        // disabled or checked.
        requireView().findViewById<RadioGroup>(R.id.mRgWarehouseType).clearCheck()
        val group = requireView().findViewById<RadioGroup>(R.id.mRgWarehouseType)
        var i = 0
        val max = group.childCount - 1
        if (max >= 0) {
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

        // An empty current price keeps the previous price and priceShares.
        if (!TextUtils.isEmpty(current)) {
            price = current.toDouble()
            priceShares = current.toDouble()
        }

        currencyPrefix = currency
        requireView().findViewById<TextView>(R.id.mTvCode).setText("$securityCodeTitle.$currencyPrefix")
        requireView().findViewById<TextView>(R.id.mTvOneHandNum).setText(getString(R.string.sell_out_one_hand_num, entrustNumber.toString()))
        if (!TextUtils.isEmpty(current)) {
            // A price set from code must not trigger the text-change query. updateEtPrice sets
            // this flag back to true.
            needTouchOffQuery = false
            if (isUpDateBuyValue) {
                requireView().findViewById<EditText>(R.id.mEtPrice).setText(NumberUtils.formatString(current, 64))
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

        updateFinalAmount()

        // The button's enabled state is recomputed here only for entrust types "w" and "d".
        if (entrustProp == "w" || entrustProp == "d") {
            requireView().findViewById<Button>(R.id.mSellOutBtn).setEnabled(getButtonVisible())
        }
    }

    private fun updatePriceRange(plusRangeTv: TextView, reduceRangeTv: TextView, price: Double) {
        reduceRangeTv.text = price.toString()
        plusRangeTv.text = price.toString()
    }

    private fun updateEtNum(edit: EditText, numbs: Double) {
        // Quantities are shown with two decimals. The cursor is moved to the end so typing
        // continues after the value.
        edit.setText(NumberUtils.formatNumber(numbs, 2))
        edit.setSelection(edit.getText().toString().length)
    }

    private fun updateEtPrice(edit: EditText, price: Double) {
        needTouchOffQuery = true
        edit.setText(NumberUtils.formatNumber(price, 64))
        edit.setSelection(edit.getText().toString().length)
    }

    private fun updateFinalAmount() {
        val numbs = requireView().findViewById<EditText>(R.id.mEtNum)
        // An empty quantity shows a total of 0.00 instead of computing from priceShares.
        if (TextUtils.isEmpty(numbs.getText())) {
            requireView().findViewById<TextView>(R.id.mTvFinalAmount).text = Html.fromHtml(getString(R.string.sell_out_final_amount, "0.00"))
            return
        }

        // Exchange "K" uses the plain total string, and every other exchange uses the RMB variant.
        // currentAccount must be set before this runs.
        if (currentAccount!!.securityExchange == "K") {
            requireView().findViewById<TextView>(R.id.mTvFinalAmount).text = Html.fromHtml(getString(R.string.sell_out_final_amount, getFinalAmountStr(priceShares)))
        } else {
            requireView().findViewById<TextView>(R.id.mTvFinalAmount).text = Html.fromHtml(getString(R.string.sell_out_final_amount_rmb, getFinalAmountStr(priceShares)))
        }
    }

    private fun showWrongPriceRemindDialog(type: Int) {
        var content = getString(R.string.condition_order_trade_min_change_unit)
        var priceUnit = getString(R.string.condition_order_trade_min_change_remind_content, securityName, securityCodeTitle, priceRange.toString(), priceShares.toString())
        // Type 1 shows the change-trade-price message. Any other type shows the
        // minimum-change-unit message, filled with priceRange and priceShares.
        if (type == 1) {
            content = getString(R.string.condition_order_trade_change_trade_price)
            priceUnit = getString(R.string.condition_order_trade_change_trade_price_remind_content)
        }

        val priceUnitHtml = Html.fromHtml(priceUnit)
        // The dialog is built once and reused. If it is already on screen, its text is not
        // replaced.
        if (priceRemindDialog == null) {
            priceRemindDialog = MinChangeUnitDialog.MinChangeUnitBuilder().setContext(activity).build()
        }

        if (!priceRemindDialog!!.isShowing) {
            priceRemindDialog!!.setTitleAndSpannedContent(content, priceUnitHtml)
            priceRemindDialog!!.show()
        }
    }

    fun closeStockListPop() {
        // This flag stops search results that arrive later from reopening the list (see
        // fullTextQuerySuccess).
        isStockListPopClosed = true
        if (typePop != null && typePop!!.isShowing) {
            typePop!!.dismiss()
        }
    }

    private var isUpDateBuyValue = true
    private var currentAccount: FundListBean? = null
    private var preQueryEntity: PreQueryOrderEntity? = null

    private var needTextQuery: Boolean = true
    private var needTouchOffQuery = false
    private var priceRange = 0.0
    private var priceShares = 0.0
    private var typePop: StockListPop? = null
    private var priceRemindDialog: MinChangeUnitDialog? = null
    private var isStockListPopClosed = false
    private var price = 0.0
    private var numShares = 0.0
    private var securityCode = ""
    private var securityCodeTitle = ""
    private var securityName = ""
    private var exchange = ""
    private var currencyPrefix = ""
    private var entrustProp = ""
    private var availableShares = 0.0
    private var entrustNumber = 0
    var mSecurityType = 1
    private var isBuy = true
    private var totalShares = 0L
    private var totalHands = 0L
    private var positionList: List<PositionListEntity>? = null
    private var disposableMap: ConcurrentHashMap<String, Disposable>? = null
    private var mFragments: Array<Fragment?>? = null

    override fun getEntrustBuyInNumberSuccess(enableAmountEntity: EnableAmountEntity, lastPrice: String) {
        totalShares = enableAmountEntity.enableAmount.toLong()
        // This is integer division, so entrustNumber must be non-zero. For example, 1050 shares
        // with 100 per lot gives 10 hands, and the remainder is dropped.
        totalHands = totalShares / entrustNumber
        // Reset the form only when nothing is entered yet or the entered quantity exceeds the new
        // limit. Otherwise keep the user's quantity and just refresh the "can buy" label.
        if (numShares == 0.0 || numShares > enableAmountEntity.enableAmount.toDouble()) {
            updateValue(currencyPrefix, enableAmountEntity.enableAmount, lastPrice)
        } else {
            requireView().findViewById<TextView>(R.id.mTvNumToSell).text =
                Html.fromHtml(context!!.resources.getString(R.string.sell_out_num_to_buy, enableAmountEntity.enableAmount))
        }
    }

    override fun getEntrustBuyInNumberFailed() {
        // On failure the available amount becomes 0 while the current price is kept.
        updateValue(currencyPrefix, "0", priceShares.toString())
        requireView().findViewById<TextView>(R.id.mTvNumToSell).text = Html.fromHtml(context!!.resources.getString(R.string.sell_out_num_to_buy, "0"))
    }

    override fun getEntrustNumberSuccess(entrustNumber: Int) {
        this.entrustNumber = entrustNumber
        // Same lot count as above, recomputed whenever the lot size arrives. The two callbacks may
        // come in either order.
        totalHands = totalShares / entrustNumber
    }

    override fun getPositionListSuccess(data: List<PositionListEntity>) {
        positionList = data
    }

    override fun fullTextQuerySuccess(stockQueryList: MutableList<FullTextEntity>) {
        if (!isStockListPopClosed) {
            showStockList(stockQueryList)
        }
    }

    override fun entrustOrderSuccess(msg: String) {
        AppUtils.showShortToast(msg)
        resetData(true)
        // Holdings change only after a sell, so positions are re-queried only then.
        if (!isBuy && currentAccount != null) {
            mPresenter.queryPositionList(currentAccount!!.fundCode, currentAccount!!.securityExchange!!)
        }
        // Other screens are notified after the form has been reset.
        d.g.a.b_2.e.e(TradeSuccessEvent())
    }

    private fun startSendData() {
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
        // An empty map means nothing was ever subscribed, so there is nothing to restore.
        if (disposableMap == null || disposableMap!!.size == 0) {
            return
        }
        // Dispose every subscription and re-subscribe the known topics of the current security
        disposableMap!!.forEach { (key, it) ->
            if (!it.isDisposed) {
                it.dispose()
            }
            // Each matching key already exists, so put only replaces its value and adds no entry
            // while iterating. Keys that do not match the current securityCode stay in the map,
            // disposed.
            if (key == "SnapShot" + securityCode) {
                disposableMap!!.put("SnapShot" + securityCode, mPresenter.subscribeSnapshot(exchange, securityCode))
            } else if (key == "BrokerBook" + securityCode) {
                disposableMap!!.put("BrokerBook" + securityCode, mPresenter.subscribeBrokerQueue(exchange, securityCode))
            } else if (key == "OrderBook" + securityCode) {
                disposableMap!!.put("OrderBook" + securityCode, mPresenter.subscribeOrderBook(exchange, securityCode))
            }
        }
        disposableMap!!.forEach { (key, _) ->
            println("SellOutFragment subscribeTopic + $key")
        }
    }

    private fun unSubKLine() {
        // Every entry must be a non-null KBaseFragment, or the cast throws.
        mFragments?.forEach {
            (it as KBaseFragment<*>).stopSub()
        }
    }

    /**
     * With needClear false the keys are kept, so subscribeTopic can re-subscribe the same topics
     * later. With true the map is emptied and subscribeTopic becomes a no-op.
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

    private fun upDateKline() {
        if (requireView().findViewById<LinearLayout>(R.id.llKchart).visibility == View.GONE) {
            requireView().findViewById<LinearLayout>(R.id.llKchart).visibility = View.VISIBLE
        }
        // Compile-time constant comparison; always true in this build
        if (TextUtils.equals("product", "product")) {
            dataCount()
        }

        // A null mFragments means the chart was never built. Otherwise the existing chart
        // fragments are retargeted to the current security.
        if (mFragments != null) {
            for (fragment in mFragments!!) {
                (fragment as KBaseFragment<*>).resetData(securityCode, exchange)
            }
        } else {
            initKChart()
        }
    }

    override fun doSomethingBeforeLogout() {
        needTextQuery = true
    }

    override fun initPresenter() {
        mPresenter = SellOutPresenter()
        mPresenter.setView(this)
        mPresenter.lifecycleProvider = this
    }
}
