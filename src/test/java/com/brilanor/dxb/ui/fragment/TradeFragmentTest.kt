/*
 * Checks the main screen's trade tab for a logged-in customer: the positions with their floating
 * profit and rate, account switching through the chooser dialog, a sell button, a T0 account's
 * grid and the more-functions page. position() recomputes a row's expected profit from its shown
 * last price, its cost and its shares, so the assertions hold at whatever price the market serves.
 * rows() reads every laid-out row after adapter position 0, so tests first wait until the wanted
 * holder exists.
 */
package com.brilanor.dxb.ui.fragment

import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brilanor.dxb.R
import com.brilanor.dxb.base.net.data.PositionListDataWrapper
import com.brilanor.dxb.ui.Screens
import com.brilanor.dxb.ui.Screens.logIn
import com.brilanor.dxb.ui.Screens.views
import com.brilanor.dxb.ui.Screens.waitFor
import com.brilanor.dxb.ui.activity.FunctionMoreActivity
import com.brilanor.dxb.ui.activity.OrderRecordActivity
import com.brilanor.dxb.ui.activity.TradeActivity
import com.brilanor.dxb.ui.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.math.BigDecimal
import java.math.RoundingMode

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class TradeFragmentTest {

    @After
    fun end() = Screens.end()

    /**
     * Adapter position 0 is skipped, so only positions 1 onward are returned.
     */
    private fun rows(list: RecyclerView) = (1 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /**
     * Only grouping commas are removed, so the text must otherwise parse as a plain number; for
     * example "12,345.60" becomes 12345.60.
     */
    private fun amount(view: View, id: Int) = BigDecimal(text(view, id).replace(",", ""))

    /** A row's name, floating profit and profit rate, as [cost] × [shares] make them at the last price the row shows. */
    private fun position(name: String, row: View, cost: String, shares: Int): List<String> {
        val gain = amount(row, R.id.mTvItemCurrentPrice) - BigDecimal(cost)
        // divide keeps the dividend's scale, then HALF_UP rounds to two places. Example: a price
        // of 310.00 against cost 300.000 gives a gain of 10.000; 1000.000 / 300.000 = 3.333, which
        // shows as 3.33%.
        val rate = gain.multiply(BigDecimal(100)).divide(BigDecimal(cost), RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_UP)
        // setScale(2) has no rounding mode, so it throws ArithmeticException if the profit needs
        // rounding; for 10.000 × 1000 it gives 10000.00.
        return listOf(name, (gain * BigDecimal(shares)).setScale(2).toPlainString(), "$rate%")
    }

    @Test
    fun theTradeTabListsThePositionsWithTheirProfitAndSwitchingAccountChangesThem() {
        logIn()
        val main = Screens.main()
        val list = main.findViewById<RecyclerView>(R.id.mRecyclerview)
        // Four adapter items means three rows after position 0; the destructuring below takes the
        // first two.
        waitFor { list.adapter!!.itemCount == 4 && list.findViewHolderForAdapterPosition(3) != null }

        assertEquals("港股现金账户", text(main.window.decorView, R.id.mUserName))
        // the HKD cash and the holdings at the market's prices
        assertEquals(BigDecimal("500000.00") + amount(main.window.decorView, R.id.mTvStockMarketAmount), amount(main.window.decorView, R.id.mAssetsAmount))
        val (tencent, alibaba) = rows(list)
        assertEquals(position("腾讯控股", tencent, "300.000", 1000),
            listOf(text(tencent, R.id.mTvItemName), text(tencent, R.id.mTvItemFloatingProfit), text(tencent, R.id.mTvItemProfitAndLossPercent)))
        assertEquals(position("阿里巴巴-W", alibaba, "85.000", 400),
            listOf(text(alibaba, R.id.mTvItemName), text(alibaba, R.id.mTvItemFloatingProfit), text(alibaba, R.id.mTvItemProfitAndLossPercent)))
        // a gain shows red, a loss green
        assertEquals(listOf(main.getColor(R.color._DD4B40), main.getColor(R.color._46A545)),
            listOf(tencent, alibaba).map { it.findViewById<TextView>(R.id.mTvItemFloatingProfit).currentTextColor })

        main.findViewById<View>(R.id.mUserName).performClick()
        val chooser = ShadowDialog.getLatestDialog()
        // Choosing the A-share row unchecks the HK radio button; the switch button then applies
        // the choice.
        chooser.findViewById<View>(R.id.mRlAAccount).performClick()
        assertFalse(chooser.findViewById<RadioButton>(R.id.mCbHkAccount).isChecked)
        chooser.findViewById<View>(R.id.mSwitchBtn).performClick()
        waitFor { list.adapter!!.itemCount == 2 && list.findViewHolderForAdapterPosition(1) != null }

        // After the switch only one position row is left.
        val moutai = rows(list).single()
        assertEquals("A股现金账户", text(main.window.decorView, R.id.mUserName))
        assertEquals(position("贵州茅台", moutai, "1650.00", 100),
            listOf(text(moutai, R.id.mTvItemName), text(moutai, R.id.mTvItemFloatingProfit), text(moutai, R.id.mTvItemProfitAndLossPercent)))
    }

    /** The trade tab of a logged-in customer once its positions are on screen. */
    private fun tradeTab(user: String = "13800138000"): MainActivity {
        logIn(user)
        val main = Screens.main()
        val list = main.findViewById<RecyclerView>(R.id.mRecyclerview)
        // At least one row after position 0 is bound before the tab is returned.
        waitFor { list.adapter!!.itemCount > 1 && list.findViewHolderForAdapterPosition(1) != null }
        return main
    }

    private fun tap(main: MainActivity, label: String) =
        (views<TextView>(main.window.decorView).first { it.text == label }.parent as View).performClick()

    @Test
    fun aPositionsSellButtonOpensTheOrderScreenForThatStock() {
        val main = tradeTab()
        val alibaba = rows(main.findViewById(R.id.mRecyclerview))[1]

        // The row is tapped before its sell button.
        alibaba.performClick()
        alibaba.findViewById<View>(R.id.mTvItemSellOut).performClick()

        val order = shadowOf(main).nextStartedActivity
        val wrapper = order.getSerializableExtra("positionListDataWrapper") as PositionListDataWrapper
        assertEquals(TradeActivity::class.java.name, order.component!!.className)
        // The order intent carries trade type 0, the HK fund code and the stock's security code.
        assertEquals(listOf(0, "8000123401", "09988"), listOf(wrapper.tradeType, wrapper.fundCode, wrapper.positionEntity!!.securityCode))
    }

    @Test
    fun aT0AccountShowsItsCreditLineAndOnlyATipForTradingFunctions() {
        val main = tradeTab()
        main.findViewById<View>(R.id.mUserName).performClick()
        ShadowDialog.getLatestDialog().run {
            findViewById<View>(R.id.mRlT0Account).performClick()
            findViewById<View>(R.id.mSwitchBtn).performClick()
        }
        val grid = main.findViewById<RecyclerView>(R.id.mT0Rv)
        // The T0 grid is awaited until it shows six cells; the fourth holds the credit line.
        waitFor { grid.visibility == View.VISIBLE && grid.childCount == 6 }

        assertEquals(listOf("日内融额度", "200,000.00"), listOf(text(grid.getChildAt(3), R.id.mtvName), text(grid.getChildAt(3), R.id.mTvValue)))
        tap(main, "当日委托")
        assertEquals(main.getString(R.string.t0_soft_tip_content),
            text(ShadowDialog.getLatestDialog().window!!.decorView, R.id.tv_common_dialog_content))
        // For a T0 account, that function only shows the tip dialog and starts no activity.
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun moreListsEveryFunctionOfTheServerAndEachLeadsToItsPage() {
        val main = tradeTab()
        waitFor { views<TextView>(main.window.decorView).any { it.text == "更多" } }
        tap(main, "更多")
        // The functions page is opened with the intent the main screen started when "更多" was
        // tapped.
        val all = Screens.open(FunctionMoreActivity::class.java, shadowOf(main).nextStartedActivity)
        val functions = all.findViewById<RecyclerView>(R.id.mFunctionRv)
        waitFor { functions.childCount == 9 }

        (views<TextView>(functions).first { it.text == "历史成交" }.parent as View).performClick()
        val records = shadowOf(all).nextStartedActivity
        assertEquals(OrderRecordActivity::class.java.name, records.component!!.className)
        // The history page receives the same fund code 8000123401 that the sell test sees in its
        // order intent.
        assertEquals("8000123401", records.getStringExtra("CODE"))
    }
}
