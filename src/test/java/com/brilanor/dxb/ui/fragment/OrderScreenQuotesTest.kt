package com.brilanor.dxb.ui.fragment

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.net.api.GatewayApi
import app.quote.socket.SocketManager
import com.brilanor.dxb.R
import com.brilanor.dxb.base.net.data.FundListBean
import com.brilanor.dxb.base.net.data.PositionListDataWrapper
import com.brilanor.dxb.base.utils.MMKVManager
import com.brilanor.dxb.ui.Screens
import com.brilanor.dxb.ui.Screens.waitFor
import com.brilanor.dxb.ui.activity.TradeActivity
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.gateway.Trading
import standin.quote.QuoteServer

@RunWith(RobolectricTestRunner::class)
class OrderScreenQuotesTest {

    private val hk = FundListBean("0", "8000920101", "K", "0", "", "港股账户", "港股", 0, true, false, "NONE", 0.0)
    /**
     * The same stock as market.quote("SEHK", "700") below, seen as subscribed on the quote server.
     */
    private val topic = "/topic/v1/snapshot/L1/SEHK/700"

    @After
    fun end() = Screens.end()

    /** The market's price of 00700 now, and whether the order screen shows it. */
    private fun showsLivePrice(price: TextView): Boolean {
        val market = QuoteServer.get().market
        val live = market.snapshot(market.quote("SEHK", "700"))["curPrice"].toString().toDouble()
        return price.text.toString().toDoubleOrNull() == live
    }

    /** Logs the trading customer in and connects the quote socket; the intent the trade home opens the order screen for 00700 with. */
    private fun orderScreenIntent(): Intent {
        Screens.logIn("13900139201")
        MMKVManager.setAccountListJson(Gson().toJson(listOf(hk)))
        SocketManager.connect() // as the main screen does once logged in
        assertTrue(waitFor { SocketManager.isConnected })
        // This blocks until the gateway answers, so the intent carries the positions the server
        // holds.
        val positions = GatewayApi.instance.getPositions(hk.fundCode, "K").toBlocking().single().data!!
        return Intent(RuntimeEnvironment.getApplication(), TradeActivity::class.java).putExtra("positionListDataWrapper",
            PositionListDataWrapper(4, hk.fundCode, positions, arrayListOf(hk), null, "00700"))
    }

    @Test
    fun afterLoginTheSocketMovesTheOrderScreensPriceAndADropIsResubscribed() {
        val price = Screens.open(TradeActivity::class.java, orderScreenIntent()).findViewById<TextView>(R.id.mTvLatestPrice)
        // the HTTP snapshot shows the price at opening; the socket's snapshots move it with the market
        waitFor { price.text.isNotEmpty() }
        val opened = price.text.toString()
        // The price must first differ from the HTTP one, which can take longer than the default
        // wait.
        assertTrue(waitFor(15) { price.text.toString() != opened && showsLivePrice(price) })

        // a close is reconnected at most once in 5 s, and the last test's logout closed the socket
        Thread.sleep(5_000)
        QuoteServer.get().dropConnections()
        // Waiting for the drop first means the check below sees a fresh subscription, not the old
        // one.
        assertTrue(waitFor { !QuoteServer.get().subscribed(topic) })
        assertTrue(waitFor(15) { QuoteServer.get().subscribed(topic) })
        // Taken after the resubscription, so a change proves that the new subscription delivers.
        val shown = price.text.toString()
        assertTrue(waitFor { price.text.toString() != shown && showsLivePrice(price) })
    }

    @Test
    fun delayedQuotesOfferTheQuotePurchaseAndOnceBoughtTheOrderBookShows() {
        val screen = Screens.controller(TradeActivity::class.java, orderScreenIntent())
        val tip = screen.get().findViewById<View>(R.id.tvDelayTips)
        assertTrue(waitFor { tip.visibility == View.VISIBLE })

        tip.performClick()
        assertEquals("我的行情", shadowOf(screen.get()).nextStartedActivity.getStringExtra("PAGE_NAME"))
        // The purchase is made on the server while the screen is paused; pause().resume() makes
        // the screen run its resume again, which is when the check below expects the book.
        Trading.state.payQuotes("13900139201") // bought on that page
        screen.pause().resume()
        assertTrue(waitFor { tip.visibility == View.GONE && screen.get().findViewById<View>(R.id.mLlBuyAndSellFiveStalls).visibility == View.VISIBLE })
    }
}
