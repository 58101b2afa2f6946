package com.brilanor.dxb.ui.fragment

import android.content.Intent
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
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.quote.QuoteServer

@RunWith(RobolectricTestRunner::class)
class OrderScreenQuotesTest {

    private val hk = FundListBean("0", "8000920101", "K", "0", "", "港股账户", "港股", 0, true, false, "NONE", 0.0)
    private val topic = "/topic/v1/snapshot/L1/SEHK/700"

    @After
    fun end() = Screens.end()

    /** The market's price of 00700 now, and whether the order screen shows it. */
    private fun showsLivePrice(price: TextView): Boolean {
        val market = QuoteServer.get().market
        val live = market.snapshot(market.quote("SEHK", "700"))["curPrice"].toString().toDouble()
        return live != 320.0 && price.text.toString().toDoubleOrNull() == live
    }

    @Test
    fun afterLoginTheSocketMovesTheOrderScreensPriceAndADropIsResubscribed() {
        Screens.logIn("13900139201")
        MMKVManager.setAccountListJson(Gson().toJson(listOf(hk)))
        SocketManager.connect() // as the main screen does once logged in
        assertTrue(waitFor { SocketManager.isConnected })

        val positions = GatewayApi.instance.getPositions(hk.fundCode, "K").toBlocking().single().data!!
        val intent = Intent(RuntimeEnvironment.getApplication(), TradeActivity::class.java).putExtra("positionListDataWrapper",
            PositionListDataWrapper(4, hk.fundCode, positions, arrayListOf(hk), null, "00700"))
        val price = Screens.open(TradeActivity::class.java, intent).findViewById<TextView>(R.id.mTvLatestPrice)
        // the HTTP snapshot shows the seeded 320.000; the socket's snapshots follow the market
        assertTrue(waitFor(15) { showsLivePrice(price) })

        QuoteServer.get().dropConnections()
        assertTrue(waitFor { !QuoteServer.get().subscribed(topic) })
        assertTrue(waitFor(15) { QuoteServer.get().subscribed(topic) })
        val shown = price.text.toString()
        assertTrue(waitFor { price.text.toString() != shown && showsLivePrice(price) })
    }
}
