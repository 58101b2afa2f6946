package com.brilanor.dxb.ui.fragment

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.brilanor.dxb.R
import com.brilanor.dxb.base.common.BaseApplication
import com.brilanor.dxb.base.net.data.MarketEvent
import com.brilanor.dxb.base.net.data.SellConfirmEntity
import com.brilanor.dxb.base.net.data.StockBuyingAndSellingStallsEntity
import com.brilanor.dxb.base.ui.fragment.BaseMvpFragment
import com.brilanor.dxb.base.utils.MMKVManager
import com.brilanor.dxb.ui.entity.iop.BuyingAndSellingAgentListEntity
import com.brilanor.dxb.ui.kchart.adapter.SimpleFragmentPagerAdapter
import com.brilanor.dxb.ui.kchart.fragment.ChartFiveDayFragment
import com.brilanor.dxb.ui.kchart.fragment.ChartKLineFragment
import com.brilanor.dxb.ui.kchart.fragment.OneDayFragment
import com.brilanor.dxb.ui.kchart.util.UiUtils
import com.brilanor.dxb.ui.view.SellOutView
import com.flyco.tablayout.listener.OnTabSelectListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.presenter.SellOutPresenter
import app.ui.dialog.TradePasswordDialog
import app.util.AppUtils
import app.util.NumberUtils2
import kotlinx.android.synthetic.main.fragment_sell_out.*
import java.math.BigDecimal
import java.math.RoundingMode

class SellOutFragment : BaseMvpFragment<SellOutPresenter>(), SellOutView, View.OnClickListener,
    OnTabSelectListener {

    private var numShares = 0.0
    private var securityCode = ""
    private var darkFlag = ""
    private var exchange = ""
    private var entrustProp = ""
    private var mPrecision = 3
    private var mSecurityType = 1
    private var mView: View? = null
    private var mFragments: Array<Fragment?>? = null
    private var mTitles: Array<String?>? = null
    private var isVip: Boolean = false

    private val buyingFiveStallsData: MutableList<StockBuyingAndSellingStallsEntity> = mutableListOf()
    private val sellingFiveStallsData: MutableList<StockBuyingAndSellingStallsEntity> = mutableListOf()
    private val multiDataBuyFive: MutableList<BuyingAndSellingAgentListEntity> = mutableListOf()
    private val multiDataSellFive: MutableList<BuyingAndSellingAgentListEntity> = mutableListOf()
    private val multiDataBuyTen: MutableList<BuyingAndSellingAgentListEntity> = mutableListOf()
    private val multiDataSellTen: MutableList<BuyingAndSellingAgentListEntity> = mutableListOf()
    private val multiDataBuyForty: MutableList<BuyingAndSellingAgentListEntity> = mutableListOf()
    private val multiDataSellForty: MutableList<BuyingAndSellingAgentListEntity> = mutableListOf()

    //检测最小单位
    private fun checkUnitPrice(priceShares: Double, priceRange: Double): Boolean {
        // Built from the string form of the double, so 0.1 becomes exactly 0.1 and the remainder
        // test is not thrown off by binary rounding.
        val bigPriceShares = BigDecimal(priceShares.toString())
        val bigPriceRange = BigDecimal(priceRange.toString())
        // Remainder of price divided by tick size; any nonzero remainder means the price is not a
        // whole multiple of the tick, e.g. 1.25 with tick 0.1 leaves 0.05 and returns true. Both
        // values go through toString() so BigDecimal sees the short decimal form instead of the
        // binary expansion of the double.
        val decimal = bigPriceShares.divideAndRemainder(bigPriceRange)[1]
        return decimal > BigDecimal.ZERO
    }

    private fun clearAllBrokerQueueData() {
        if (multiDataBuyFive.size > 0) multiDataBuyFive.clear()
        if (multiDataSellFive.size > 0) multiDataSellFive.clear()
        if (multiDataBuyTen.size > 0) multiDataBuyTen.clear()
        if (multiDataSellTen.size > 0) multiDataSellTen.clear()
        if (multiDataBuyForty.size > 0) multiDataBuyForty.clear()
        if (multiDataSellForty.size > 0) multiDataSellForty.clear()
    }

    private fun clearAllOrderBookDada() {
        if (buyingFiveStallsData.size > 0) {
            buyingFiveStallsData.clear()
        }
        if (sellingFiveStallsData.size > 0) {
            sellingFiveStallsData.clear()
        }
    }

    /**
     * Keeps one record per phone number with the last day data was sent, and calls startSendData
     * at most once per phone per day. Each change is saved to MMKV before the send, so a failed
     * send still counts for that day.
     */
    private fun dataCount() {
        var marketEventList: MutableList<MarketEvent>?
        try {
            val marketEventListToken = object : TypeToken<MutableList<MarketEvent>>() {}
            val marketEventStr = MMKVManager.getMarketEvent()
            marketEventList =
                Gson().fromJson<MutableList<MarketEvent>>(marketEventStr, marketEventListToken.type)
        } catch (e: Exception) {
            // Unreadable stored JSON is treated like an empty list, so the current phone gets a
            // fresh entry and data is sent.
            marketEventList = mutableListOf()
        }
        //保存当前手机号，日期
        if (marketEventList == null || marketEventList.isEmpty()) {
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
            // Set when any entry matches the current phone, so a new entry is added only for a
            // phone not yet stored.
            var isHasPhone = false
            for (market in marketEventList) {
                if (TextUtils.equals(MMKVManager.getPhoneNo(), market.phone)) {
                    isHasPhone = true
                    // An entry saved without a date counts as not yet sent today.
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

    private fun delayTipsDisplay() {
        // Non-VIP users get no K-line chart, and its subscription is dropped as well. The delay
        // notice is hidden for dark-flag "Y".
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

    private fun formatPrice(price: String): String {
        return NumberUtils2.formatString(price, 64)
    }

    private fun getActivityRootFrameLayout(): FrameLayout {
        return activity!!.findViewById<View>(android.R.id.content) as FrameLayout
    }

    private fun getButtonVisible(): Boolean {
        return if (!mTvCode.text.isNullOrEmpty() && !mEtNum.text.isNullOrEmpty() &&
            mEtNum.text.trim().toString().toDouble() > 0
        ) {
            true
        } else {
            false
        }
    }

    private fun getCurrencyPrefix(currency: String?): String {
        return when (currency) {
            "1" -> ".$"
            "2" -> ".HK"
            else -> ""
        }
    }

    private fun getCurrencyPrefixWithoutPoint(currency: String?): String {
        return when (currency) {
            "1" -> "$"
            "2" -> "HK"
            else -> ""
        }
    }

    //到账金额
    private fun getFinalAmountStr(price: Double, fee: Double = 0.0): String {
        // For entrust property "w" or "d" the price term is dropped, so the amount is just minus
        // the fee; e.g. fee 5.0 gives -5.0 whatever the price or share count.
        val bPrice: Double = if (entrustProp == "w" || entrustProp == "d") 0.0 else price
        // Amount is price times shares less fee, e.g. 10.5 * 200 - 3.0 = 2097.0, formatted by
        // NumberUtils2 with 32 as its second argument.
        return NumberUtils2.formatNumber(bPrice * numShares - fee, 32)
    }

    //盈亏百分比
    private fun getProfitAndLossPercent(curPrice: String, openPrice: String): BigDecimal {
        val newCurPrice = BigDecimal(NumberUtils2.formatString(curPrice, 64))
        val newOpenPrice = BigDecimal(NumberUtils2.formatString(openPrice, 64))
        val divide = BigDecimal("100")
        val result: BigDecimal
        val average = BigDecimal("0")

        // A zero or negative open price would make the divide below fail or flip the sign, so the
        // result is 0.00 instead.
        result = if (newOpenPrice.toDouble() <= 0) {
            average.setScale(2, BigDecimal.ROUND_HALF_UP)
        } else {
            // (current - open) * 100 / open, rounded to the scale of the dividend and then to two
            // places; e.g. current 11, open 10 gives 10.00.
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
        // Any earlier dialog reference is dropped before a new one is built, so the input callback
        // below only acts on the dialog shown now.
        if (tradePasswordDialog != null) {
            tradePasswordDialog = null
        }
        tradePasswordDialog = TradePasswordDialog.TradePasswordBuilder()
            .setContext(context)
            .setUseInputCallback(true)
            .setInputListener(object : TradePasswordDialog.PasswordInputListener {
                override fun onPasswordInput(password: String?) {
                    if (tradePasswordDialog!!.isShowing) {
                        tradePasswordDialog!!.dismiss()
                    }
                    // Cleared before the sell request goes out, so a later call starts with a
                    // fresh dialog.
                    tradePasswordDialog = null
                    confirmEntity.darkFlag = flag
                    confirmEntity.password = password
                    // The password goes to the presenter as entered, with its type marked
                    // "ORIGINAL".
                    confirmEntity.passwordType = "ORIGINAL"
                    mPresenter.confirmSellOut(confirmEntity)
                }
            })
            .build()
        tradePasswordDialog!!.show()
        tradePasswordDialog!!.requestPasswordFocus()
    }

    private fun getVolume(volume: String): String {
        // Volume shown in thousands with one decimal, e.g. "12345" becomes 12.3k.
        return BigDecimal(NumberUtils2.formatString(volume, 128))
            .divide(BigDecimal("1000"), RoundingMode.HALF_EVEN)
            .setScale(1, BigDecimal.ROUND_HALF_UP)
            .toString() + "k"
    }

    private fun hideNoPriceRemind() {
        // The visible flag is reset only if the view exists. The WithoutFlag variant removes the
        // view but leaves the flag set, so the notice can be shown again later.
        if (noPriceContentView.let { it != null }) {
            if (noPriceContentView!!.parent != null) {
                getActivityRootFrameLayout().removeView(noPriceContentView)
            }
            isShowingNoPriceRemind = false
        }
    }

    private fun hideNoPriceRemindWithoutFlag() {
        // Removes the view from the activity root but keeps isShowingNoPriceRemind unchanged.
        if (noPriceContentView.let { it != null } && noPriceContentView!!.parent != null) {
            getActivityRootFrameLayout().removeView(noPriceContentView)
        }
    }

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
        // Removes the view but keeps isShowingNotHandAmountRemind unchanged.
        if (notHandAmountView.let { it != null } && notHandAmountView!!.parent != null) {
            val rootFrameLayout: FrameLayout =
                activity!!.findViewById<View>(android.R.id.content) as FrameLayout
            rootFrameLayout.removeView(notHandAmountView)
        }
    }

    private fun initKChart() {
        initPinPop()
        // Swiping is turned off, so pages change only when a tab is selected.
        viewpager.setCanScrollble(false)
        tab.setOnTabSelectListener(this)

        // Six chart pages; their order has to match the six titles below, since the tab and pager
        // pair them by index.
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
        // The first argument is 10 here, not a day count in the 1, 7, 30 pattern of the pages
        // before it.
        mIds[5] =
            ChartKLineFragment.newInstance(10, false, securityCode, exchange, mSecurityType)

        mFragments = mIds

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
        // Every chart page stays loaded, so switching tabs does not rebuild them.
        viewpager.offscreenPageLimit = mFragments!!.size
        viewpager.adapter = adapter
        tab.setViewPager(viewpager)
    }

    private fun initPinPop() {
        val inflater = LayoutInflater.from(activity)
        // Inflated with no parent and not attached here; it only gets click handlers on its five
        // entries.
        mView = inflater.inflate(R.layout.p_min, null)
        mView?.findViewById<TextView>(R.id.one)?.setOnClickListener(this)
        mView?.findViewById<View>(R.id.two)?.setOnClickListener(this)
        mView?.findViewById<View>(R.id.three)?.setOnClickListener(this)
        mView?.findViewById<View>(R.id.four)?.setOnClickListener(this)
        mView?.findViewById<View>(R.id.five)?.setOnClickListener(this)
    }

    private var noPriceContentView: View? = null
    private var isShowingNoPriceRemind = false
    private var notHandAmountView: View? = null
    private var isShowingNotHandAmountRemind = false
    private var tradePasswordDialog: TradePasswordDialog? = null

}
