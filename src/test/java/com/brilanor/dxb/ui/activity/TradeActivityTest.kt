/*
 * Logs in account 13900139201 before each test and stores the one HK fund account list and the
 * current account label that the trade home would leave for its screens. trade builds the
 * TradeActivity intent from positions fetched live from the gateway. Buys are placed below the
 * last price so they wait, and can then be cancelled or changed. A sell above the holding is
 * refused, a condition order is listed until revoked, and a dark-pool buy passes an agreement
 * page. Outcomes are read from the screens, from Trading.state and from GatewayApi.
 */
package com.brilanor.dxb.ui.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.net.api.GatewayApi
import com.brilanor.dxb.R
import com.brilanor.dxb.base.net.data.FundListBean
import com.brilanor.dxb.base.net.data.PositionListDataWrapper
import com.brilanor.dxb.base.utils.MMKVManager
import com.brilanor.dxb.ui.Screens
import com.brilanor.dxb.ui.Screens.next
import com.brilanor.dxb.ui.Screens.waitFor
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import androidx.recyclerview.widget.RecyclerView
import se.emilsjolander.stickylistheaders.StickyListHeadersListView
import standin.gateway.Trading
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class TradeActivityTest {

    /**
     * The one fund account, 8000920101 in market K, that every test trades on.
     */
    private val hk = FundListBean("0", "8000920101", "K", "0", "", "港股账户", "港股", 0, true, false, "NONE", 0.0)

    @Before
    fun logIn() {
        Screens.logIn("13900139201")
        // what the trade home keeps for the screens it opens
        MMKVManager.setAccountListJson(Gson().toJson(listOf(hk)))
        MMKVManager.setCurrentAccountInfo("港股(8000920101)")
    }

    @After
    fun logOut() = Screens.end()

    /** The trading workspace as the trade home opens it (tradeType 4 buys, 0 sells a holding). */
    private fun trade(tradeType: Int, stockCode: String = "", sell: String? = null): TradeActivity {
        // Live positions make the wrapper match the gateway's holdings. sell picks the holding
        // with that security code, and the result is null when none matches or sell is null.
        val positions = GatewayApi.instance.getPositions(hk.fundCode, "K").toBlocking().single().data!!
        val intent = Intent(RuntimeEnvironment.getApplication(), TradeActivity::class.java)
            .putExtra("positionListDataWrapper", PositionListDataWrapper(tradeType, hk.fundCode, positions, arrayListOf(hk),
                positions.firstOrNull { it.securityCode == sell }, stockCode))
        return Screens.open(TradeActivity::class.java, intent)
    }

    /** The dialog on screen that holds the view [id], once one shows. */
    private fun dialogWith(id: Int): Dialog? {
        // Waits for any showing dialog that contains the view, then returns the newest such
        // dialog.
        waitFor { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(id) != null } }
        return ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }
    }

    /** Confirms the order dialog ([button]) and, when asked, gives the trade password. */
    private fun confirm(button: Int = R.id.btn_confirm) {
        // Confirms the order, then fills the trade password dialog with 135790 and confirms it.
        dialogWith(button)!!.findViewById<View>(button).performClick()
        dialogWith(R.id.mBtnEnterTradePasswordConfirm)?.run {
            findViewById<EditText>(R.id.mEtEnterTradePasswordCode).setText("135790")
            findViewById<View>(R.id.mBtnEnterTradePasswordConfirm).performClick()
        }
    }

    /**
     * Orders the gateway's trading state holds for this fund account, in the order read by last().
     */
    private fun orders() = Trading.state.orders(hk.fundCode)

    /** The text of the app's own toast view (CustomToast). */
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_text)?.text?.toString()

    /** The price field once it shows the last price, moved by [by] (the market moves once a second, by two steps at most). */
    private fun lastPrice(price: EditText, by: String): String {
        // BigDecimal keeps the scale, and toPlainString avoids exponent notation: for example
        // "380.000" plus "-10" gives "370.000".
        waitFor { price.text.isNotEmpty() }
        return (BigDecimal(price.text.toString()) + BigDecimal(by)).toPlainString()
    }

    /** Buys 200 00700 at 10.000 under the last price (so it waits) and opens today's order row. */
    private fun placeWaitingBuy(trade: TradeActivity): View {
        // Counted before submitting, so the wait below notices the new order.
        val placed = orders().size
        val price = trade.findViewById<EditText>(R.id.mEtPrice)
        price.setText(lastPrice(price, "-10"))
        trade.findViewById<EditText>(R.id.mEtNum).setText("200")
        // mSellOutBtn is the submit button; with tradeType 4 it places a buy.
        trade.findViewById<View>(R.id.mSellOutBtn).performClick()
        confirm()
        waitFor { orders().size > placed }

        val list = trade.findViewById<StickyListHeadersListView>(R.id.mDayCommissionListView).wrappedList
        // Waits for the first row to show the reported status; clicking it opens its operations,
        // and idle runs the posted layout.
        waitFor { list.childCount > 0 && status(list) == "已报" }
        list.performItemClick(list.getChildAt(0), 0, 0)
        shadowOf(Looper.getMainLooper()).idle()
        return list.getChildAt(0)
    }

    /**
     * Status text of the first row, or null while the list is empty.
     */
    private fun status(list: android.widget.ListView) =
        list.getChildAt(0)?.findViewById<TextView>(R.id.mTvItemStatus)?.text?.toString()

    /** The status of the newest finished order: finished ones follow the open ones, newest first. */
    private fun lastFinished(list: android.widget.ListView) = (0 until list.childCount)
        .map { list.getChildAt(it).findViewById<TextView>(R.id.mTvItemStatus).text.toString() }
        .firstOrNull { it in listOf("已撤", "部撤", "全成", "拒绝") }

    @Test
    fun aBuyPlacedOnTheOrderScreenShowsUpInTodaysOrdersAndCancellingItChangesItsStatus() {
        val trade = trade(4, "00700")
        val row = placeWaitingBuy(trade)
        // The clicked row shows its operation bar. Cancelling through CancelOrderActivity gives a
        // toast, and the newest finished row and the gateway both record the cancellation, the
        // gateway with status "6".
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.mLlCommissionItemOperate).visibility)

        row.findViewById<View>(R.id.mTvItemCancelOrder).performClick()
        val cancel = next(trade, CancelOrderActivity::class.java)
        cancel.findViewById<View>(R.id.mBtnCancelConfirm).performClick()
        waitFor { cancel.isFinishing }

        assertEquals("撤单已提交", toast())
        val list = trade.findViewById<StickyListHeadersListView>(R.id.mDayCommissionListView).wrappedList
        waitFor { lastFinished(list) == "已撤" }
        assertEquals("已撤", lastFinished(list))
        assertEquals("6", orders().last().status)
    }

    @Test
    fun aChangedOrderSendsTheTypedPriceAndQuantityThatQuotePushesLeave() {
        val trade = trade(4, "00700")
        placeWaitingBuy(trade).findViewById<View>(R.id.mTvItemChangeOrder).performClick()
        val change = next(trade, ChangeOrderActivity::class.java)
        val price = change.findViewById<EditText>(R.id.mEtChangeOrderPrice)
        val num = change.findViewById<EditText>(R.id.mEtChangeOrderNum)

        val typed = lastPrice(price, "-5") // under the last price: the order keeps waiting
        price.setText(typed)
        // A condition that never holds makes waitFor run its whole period.
        waitFor(3) { false } // the buyable amount for the typed price comes back
        num.setText("400")
        waitFor(3) { false } // the market pushes a snapshot every second
        // The typed price and quantity must survive the quote pushes that arrive meanwhile.
        assertEquals(typed, price.text.toString())
        assertEquals("400", num.text.toString())
        change.findViewById<View>(R.id.mChangeOrderSellOutBtn).performClick()
        confirm()
        waitFor { change.isFinishing }

        // Only orders with entrustStatus "2" are kept; the typed price paired with 400 must be
        // among them.
        val waiting = GatewayApi.instance.getEntrustOrders(hk.fundCode).toBlocking().single().data!!
            .filter { it.entrustStatus == "2" }.map { it.entrustPrice to it.entrustAmount }
        assertTrue(waiting.toString(), typed to "400" in waiting)
    }

    @Test
    fun aSellOfMoreThanTheHoldingIsRefusedOnTheOrderScreen() {
        val placed = orders().size
        val trade = trade(0, sell = "09988")
        val sellable = trade.findViewById<TextView>(R.id.mTvNumToSell)
        // The screen shows 400 as sellable, so 500 is over the holding.
        waitFor { sellable.text.contains("400") }

        trade.findViewById<EditText>(R.id.mEtNum).setText("500")
        trade.findViewById<View>(R.id.mSellOutBtn).performClick()
        // Runs the posted toast; no order may have reached the gateway.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("已达到最大可委托数量", toast())
        assertEquals(placed, orders().size)
    }

    @Test
    fun aConditionOrderMadeFromAHoldingIsListedUntilRevoked() {
        // A condition order for 100 shares of 00700 is made from the holding once the trigger date
        // is loaded. trade(2) then shows the condition order list, where the new order waits and
        // is then revoked.
        val positions = GatewayApi.instance.getPositions(hk.fundCode, "K").toBlocking().single().data!!
        val intent = Intent(RuntimeEnvironment.getApplication(), ConditionOrderTradeActivity::class.java)
            .putExtra("positionListDataWrapper", PositionListDataWrapper(4, hk.fundCode, positions, arrayListOf(hk),
                positions.first { it.securityCode == "00700" }))
        val create = Screens.open(ConditionOrderTradeActivity::class.java, intent)
        waitFor { create.findViewById<TextView>(R.id.mTvTriggerDate).text.isNotEmpty() }
        create.findViewById<EditText>(R.id.mEtNum).setText("100")
        create.findViewById<View>(R.id.mBtnSubmit).performClick()
        confirm()
        waitFor { create.isFinishing }

        val list = trade(2).findViewById<RecyclerView>(R.id.mConditionOrderRv)
        val status = { list.getChildAt(0)?.findViewById<TextView>(R.id.mTvOrderItemStatus)?.text?.toString() }
        waitFor { status() == "待触发" }
        list.getChildAt(0).findViewById<View>(R.id.mTvRevoke).performClick()
        // The list's context is the activity hosting it, which starts the revoke screen.
        val revoke = next(list.context as Activity, CancelConditionOrderActivity::class.java)
        revoke.findViewById<View>(R.id.mBtnCancelConfirm).performClick()
        waitFor { revoke.isFinishing }

        assertEquals("撤销成功！", toast())
        waitFor { status() == "已撤销" }
        assertEquals("已撤销", status())
        // the status filter offers the condition-order statuses (queryType), not the condition types
        (list.context as Activity).findViewById<View>(R.id.mTvOrderStatusChoose).performClick()
        // The filter dialog is found through its list, and idle lays out its rows before the first
        // is read.
        val filters = dialogWith(R.id.mTradeTypeRecyclerview)!!.findViewById<RecyclerView>(R.id.mTradeTypeRecyclerview)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("全部订单", filters.getChildAt(0).findViewById<TextView>(R.id.mTvItemTradeType).text)
    }

    @Test
    fun aDarkPoolBuyGoesThroughTheAgreementPage() {
        val placed = orders().size
        val trade = trade(4, "02590")
        val price = trade.findViewById<EditText>(R.id.mEtPrice)
        price.setText(lastPrice(price, "-0.3"))
        trade.findViewById<EditText>(R.id.mEtNum).setText("500")
        trade.findViewById<View>(R.id.mSellOutBtn).performClick()
        // Peeked first so the intent stays queued, then taken with nextStartedActivityForResult.
        waitFor { shadowOf(trade).peekNextStartedActivityForResult() != null }
        val agreement = shadowOf(trade).nextStartedActivityForResult.intent

        assertEquals(WebActivity::class.java.name, agreement.component!!.className)
        assertEquals("暗盘协议", agreement.getStringExtra("PAGE_NAME"))
        // the page's JS reports the agreement signed (nativeAgreementNotify: RESULT_OK)
        shadowOf(trade).receiveResult(agreement, Activity.RESULT_OK, null)
        confirm()
        waitFor { orders().size > placed }
        assertEquals("2", orders().last().status)
    }
}
