/*
 * Runs the new-share subscription flows through their activities, with a logged-in customer and a
 * running gateway server. Before each test, any subscription left with status 2 is cancelled
 * through the API, so the lists start from a known state. The helpers open the subscribe choice
 * with cash and a hand count, submit through the submit screen, and create subscriptions directly
 * through the API. Tests then check screen text and read the gateway's subscriptions and cash
 * back. Each test ends its screens afterwards.
 */
package com.brilanor.dxb.ui.activity.ipo

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.main.core.dialog.PurchaseResultDialog
import app.net.api.GatewayApi
import app.ui.dialog.ImageAdDialog
import app.ui.dialog.PurchaseFailDialog
import com.brilanor.dxb.R
import com.brilanor.dxb.base.net.data.PositionListDataWrapper
import com.brilanor.dxb.base.net.data.SharesPurchaseCreateBean
import com.brilanor.dxb.base.net.data.ipo.SharesPurchaseItemDetailEntity
import com.brilanor.dxb.base.utils.MMKVManager
import com.brilanor.dxb.ui.Screens
import com.brilanor.dxb.ui.Screens.next
import com.brilanor.dxb.ui.Screens.waitFor
import com.brilanor.dxb.ui.activity.NewStockCenterActivity
import com.brilanor.dxb.ui.activity.TradeActivity
import com.brilanor.dxb.ui.adapter.IopMultipleItemAdapter
import com.brilanor.dxb.ui.fragment.IpoFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.flyco.tablayout.SlidingTabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import se.emilsjolander.stickylistheaders.StickyListHeadersListView
import standin.gateway.GatewayServer
import standin.gateway.IpoEndpoints
import java.math.BigDecimal

/** The new-share jobs through their screens, logged in against the gateway stand-in. */
@RunWith(RobolectricTestRunner::class)
class IpoScreensTest {

    /**
     * A getter, so each use reads GatewayApi.instance as it is at that moment, after the gateway
     * has been started.
     */
    private val api get() = GatewayApi.instance
    private lateinit var ipo: IpoEndpoints

    @Before
    fun logIn() {
        // The server must be running before its endpoint state is read and before the login goes
        // through it.
        GatewayServer.start()
        ipo = IpoEndpoints.state
        Screens.logIn()
        // what is left from another test: cancel it
        mine().filter { it.status == 2 }.forEach { api.cancelPurchase(it.id).toBlocking().single() }
    }

    @After
    fun end() = Screens.end()

    /**
     * Reads only the first page of up to 50 subscriptions, blocking until the single response
     * arrives; data!! throws if the response carries none.
     */
    private fun mine() = api.getSharesPurchasePage("1", "50").toBlocking().single().data!!.records

    /**
     * Waits for the adapter to hold the row, then scrolls to it, because a view holder exists only
     * for rows that are laid out.
     */
    private fun RecyclerView.clickRow(position: Int) {
        waitFor { (adapter as BaseQuickAdapter<*, *>).data.size > position }
        scrollToPosition(position)
        waitFor { findViewHolderForAdapterPosition(position) != null }
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** The subscribe screen for BRL01 as the detail screen opens it, with cash and [hands] chosen. */
    private fun chooseCash(hands: Int): IpoSharesPurchaseSelectActivity {
        // The pre-purchase info is fetched through the API and passed as an extra, as the detail
        // screen would pass it.
        val info = api.getSharesPrePurInfo("BRL01", false).toBlocking().single().data!!
        val intent = Intent().putExtra(IpoSharesPurchaseSelectActivity.EXTRA_SHARES_CODE, "BRL01")
            .putExtra(IpoSharesPurchaseSelectActivity.EXTRA_PRE_PUR_INFO, info)
        val select = Screens.open(IpoSharesPurchaseSelectActivity::class.java, intent)
        select.findViewById<View>(R.id.rl_cash_pur).performClick()
        select.findViewById<View>(R.id.tv_pur_other_count).performClick() // the hands beyond the row
        // The gears list in the dialog is clicked at the index of the gear whose hand count equals
        // hands; if no gear matches, indexOfFirst gives -1.
        ShadowDialog.getLatestDialog().findViewById<StickyListHeadersListView>(R.id.mPurchaseGearsListView).wrappedList
            .performItemClick(null, info.purchaseGears.indexOfFirst { it.handNum == hands }, 0)
        return select
    }

    /** Goes on to the submit screen, agrees to the declaration and submits, until it is [answered]. */
    private fun submit(from: Activity, answered: () -> Boolean = { ShadowDialog.getLatestDialog() is PurchaseResultDialog }): IpoSharesPurchaseSubmitActivity {
        from.findViewById<View>(R.id.bt_pur_next_step).performClick()
        val submit = next(from, IpoSharesPurchaseSubmitActivity::class.java)
        // The declaration must be checked before the purchase button submits.
        submit.findViewById<CheckBox>(R.id.cb_read_declare).isChecked = true
        submit.findViewById<View>(R.id.bt_purchase).performClick()
        waitFor(done = answered)
        return submit
    }

    @Test
    fun theCentreOpensFromTheMainScreenWithTheNewSharesDarkPoolsAndPopUp() {
        MMKVManager.setAppLogin(false) // the entry is there before login too (and the main screen's allotment reminder stays unread)
        // The centre opens from the main screen's IPO tab, and the login flag is set only after
        // the centre is open.
        val main = Screens.main()
        main.findViewById<View>(R.id.mTvTabIpo).performClick()
        val centre = next(main, NewStockCenterActivity::class.java)
        MMKVManager.setAppLogin(true)
        assertEquals(5, centre.findViewById<SlidingTabLayout>(R.id.sliding).tabCount)
        assertEquals(centre.getColor(R.color._4C8DF7), centre.findViewById<SlidingTabLayout>(R.id.sliding).textSelectColor)

        centre.findViewById<ViewPager>(R.id.viewpager).currentItem = 1 // 预约中
        // The IpoFragment whose userVisibleHint is true is the page just selected, the second of
        // the five.
        val list = centre.supportFragmentManager.fragments.first { it is IpoFragment && it.userVisibleHint }
            .requireView().findViewById<RecyclerView>(R.id.mIopRecyclerview)
        val adapter = list.adapter as IopMultipleItemAdapter
        waitFor { adapter.data.any { it.sharesPurchase != null } }

        assertEquals(listOf("晟联科技", "海澜生物"), adapter.data.mapNotNull { it.sharesPurchase?.sharesName })
        assertEquals(listOf("海澜生物"), adapter.data.mapNotNull { it.sharesSubscribe?.sharesName })
        assertEquals(listOf("远航物流"), adapter.data.mapNotNull { it.darkPoolData?.stockName })
        // Only one banner item is present, out of what the gateway serves.
        assertEquals(1, adapter.data.first { it.bannerData != null }.bannerData!!.size) // the ended one is left out
        waitFor { ShadowDialog.getLatestDialog() is ImageAdDialog }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        // the dark-pool row whose dark session is over leads to trading that stock
        val dark = adapter.data.indexOfFirst { it.darkPoolData != null }
        list.scrollToPosition(dark)
        waitFor { list.findViewHolderForAdapterPosition(dark) != null }
        // The tap goes to the row's subscribeList view, not to the row itself; the started intent
        // carries the stock code in its position wrapper.
        list.findViewHolderForAdapterPosition(dark)!!.itemView.findViewById<View>(R.id.subscribeList).performClick()
        waitFor { shadowOf(centre).peekNextStartedActivity() != null }
        val trade = shadowOf(centre).nextStartedActivity
        assertEquals(TradeActivity::class.java.name, trade.component!!.className)
        assertEquals("02666", (trade.getSerializableExtra("positionListDataWrapper") as PositionListDataWrapper).stockCode)
    }

    @Test
    fun theDetailOfAShareLeadsToItsSubscribeChoice() {
        val detail = Screens.open(IpoDetailActivity::class.java,
            Intent().putExtra(IpoDetailActivity.SHARES_CODE_KEY, "BRL01"))
        // The detail text loads asynchronously, so the name is awaited before its value is
        // compared.
        waitFor { text(detail, R.id.tv_stockName).isNotEmpty() }
        assertEquals("晟联科技", text(detail, R.id.tv_stockName))
        assertEquals("10.000~12.000", text(detail, R.id.tv_price))

        detail.findViewById<View>(R.id.bt_purchase).performClick()
        val select = next(detail, IpoSharesPurchaseSelectActivity::class.java)

        assertEquals("BRL01", select.intent.getStringExtra(IpoSharesPurchaseSelectActivity.EXTRA_SHARES_CODE))
        assertEquals("晟联科技", text(select, R.id.tv_stockName))
        assertFalse(select.findViewById<View>(R.id.bt_pur_next_step).isEnabled) // no way to pay nor hands chosen yet
    }

    @Test
    fun twoLotsWithCashAreListedInMySubscriptionsWithTheirAmount() {
        val select = chooseCash(2)
        // 2 lots × 500 × 12.00 × 1.010085 = 12,121.02, and the 50.00 handling charge
        assertEquals("12,171.02港元", text(select, R.id.tv_bottom_total_amount))

        // Submitting with the defaults waits for the purchase result dialog.
        val submit = submit(select)
        assertEquals("1张可用", text(submit, R.id.mTvCoupon)) // the fee coupon; the interest one is for financing
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_sure).performClick()
        // Confirming that dialog sets RESULT_OK on the submit screen.
        assertEquals(Activity.RESULT_OK, shadowOf(submit).resultCode)

        val list = Screens.open(IpoSharesPurchaseListActivity::class.java)
        val rows = list.findViewById<RecyclerView>(R.id.mPurchaseRecyclerview)
        waitFor { rows.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.tvName)?.text == "晟联科技" }
        val row = rows.findViewHolderForAdapterPosition(0)!!.itemView
        // The list shows 12,121.02 for the row, which is the 12,171.02 total less the 50.00
        // handling charge.
        assertEquals("12,121.02港元", row.findViewById<TextView>(R.id.tv_purchaseAmount).text.toString())
        assertEquals("申购中", row.findViewById<TextView>(R.id.tv_status_tip).text.toString())
    }

    @Test
    fun aCashSubscriptionOverTheCashIsRefusedWithItsMessage() {
        val select = chooseCash(10)
        // The cash is remembered so the finally block can restore it for the other tests.
        val cash = ipo.cash("80001234")
        ipo.setCash("80001234", BigDecimal("1000.00")) // spent elsewhere after the screen opened
        try {
            // The refusal shows only as the toast, so the toast text is the condition waited for.
            submit(select) { Screens.lastToast() == "可用资金不足" }
            assertFalse(ShadowDialog.getLatestDialog() is PurchaseFailDialog) // that one is for a short financing quota
            // No subscription was created, since none has status 2.
            assertTrue(mine().none { it.status == 2 })
        } finally {
            ipo.setCash("80001234", cash)
        }
    }

    /** A subscription to BRL01 of [hands] lots, with cash unless [terms] say otherwise. */
    private fun subscribed(hands: Int, terms: SharesPurchaseCreateBean.() -> Unit = {}): SharesPurchaseItemDetailEntity {
        // The defaults are cash (purchaseType 1) for BRL01; terms() runs after them, so a caller
        // can override any of them. The new entry is found by id in the first page of mine().
        val id = api.createSharesPurchase(SharesPurchaseCreateBean().apply { sharesCode = "BRL01"; handNum = hands; purchaseType = 1; terms() })
            .toBlocking().single().data
        return mine().first { it.id == id }
    }

    @Test
    fun cancellingFromTheDetailGivesTheCashBack() {
        val cash = ipo.cash("80001234")
        subscribed(1)
        val list = Screens.open(IpoSharesPurchaseListActivity::class.java)
        list.findViewById<RecyclerView>(R.id.mPurchaseRecyclerview).clickRow(0)
        val detail = next(list, IpoSharesPurchaseDetailActivity::class.java)

        detail.findViewById<View>(R.id.bt_cancle).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.mBtnConfirmCommon2).performClick()
        // The detail screen finishes once the cancel has been confirmed in the common dialog.
        waitFor { detail.isFinishing }

        assertEquals(5, mine().first().status)
        // After the cancel, the cash equals what it was before the subscription.
        assertEquals(cash, ipo.cash("80001234"))
    }

    @Test
    fun modifyingAFinancedSubscriptionKeepsItsMultipleWithTheNewHands() {
        // A financed subscription of 10 lots at a 20× multiple, with deposit 606.05.
        val before = subscribed(10) { purchaseType = 2; loanMultiple = 20; deposit = BigDecimal("606.05") }
        val detail = Screens.open(IpoSharesPurchaseDetailActivity::class.java,
            Intent().putExtra(IpoSharesPurchaseDetailActivity.EXTRA_PURCHASE_DETAIL, before))
        detail.findViewById<View>(R.id.bt_modify).performClick()
        val modify = next(detail, IpoSharesPurchaseModifyActivity::class.java)
        val gears = modify.findViewById<RecyclerView>(R.id.rv_shares_purchase_select_count)
        // Waits for more than one gear row, so that row 1 exists for the later click.
        waitFor { (gears.adapter?.itemCount ?: 0) > 1 }
        assertEquals("20倍", text(modify, R.id.tv_ipo_times))
        // 10 lots: 60,605.10, the 100.00 fee and 35.49 interest on the 95 % lent
        assertEquals("60,740.59港元", text(modify, R.id.tv_bottom_total_amount))
        modify.findViewById<View>(R.id.bt_pur_next_step).performClick() // nothing changed: stays
        assertEquals(null, shadowOf(modify).peekNextStartedActivity())
        gears.clickRow(1) // 20 lots

        submit(modify)

        // The same subscription id now holds 20 hands, and its multiple is still 20.
        val after = mine().first { it.id == before.id }
        assertEquals(20, after.buyHandCount)
        assertEquals(20, after.loanMultiple.toInt())
    }
}
