/*
 * Logs in and connects the quote socket before each test, then opens one chart page as the order
 * screen's pager would and checks what it holds. The one-day test checks the previous close and
 * first price, waits for the socket to grow the volumes and the trade list, and expects a fresh
 * load after QuoteServer announces OPEN_MARKET. The five-day test checks where each session
 * starts. The K-line test checks 331 candles in rising time order, with kdj data that appears only
 * after its view is clicked.
 */
package com.brilanor.dxb.ui.kchart

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.quote.socket.SocketManager
import com.brilanor.dxb.ui.Screens
import com.brilanor.dxb.ui.Screens.waitFor
import com.brilanor.dxb.ui.kchart.fragment.ChartFiveDayFragment
import com.brilanor.dxb.ui.kchart.fragment.ChartKLineFragment
import com.brilanor.dxb.ui.kchart.fragment.OneDayFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.quote.QuoteServer

@RunWith(RobolectricTestRunner::class)
class ChartFragmentsTest {

    @After
    fun end() = Screens.end()

    @Before
    fun connect() {
        Screens.logIn()
        SocketManager.connect()
        // The test fails here if the socket never connects, so a missing connection is not
        // reported as a wrong chart value.
        assertTrue(waitFor { SocketManager.isConnected })
    }

    /** A chart page as the order screen's pager shows it: added, then made visible. */
    private fun <F : Fragment> show(fragment: F): F {
        val activity = Screens.open(FragmentActivity::class.java)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        fragment.userVisibleHint = true
        return fragment
    }

    @Test
    fun oneDayDrawsTodaysMinutesAndTradesFollowsTheSocketAndReloadsAtTheOpen() {
        val page = show(OneDayFragment.newInstance(false, "00700", "SEHK", 1, 3))
        // Both the minute data and the trade rows must have arrived before any of the values below
        // are read.
        assertTrue(waitFor { page.kTimeData != null && page.mAdapter.itemCount > 0 })

        assertEquals(318.4, page.kTimeData.preClose, 0.0)
        assertEquals(319.0, page.kTimeData.prices[0], 0.0) // 09:30 opens at the open
        // The volume sum and row count taken here are baselines. The wait that follows passes only
        // once the socket has pushed more volume and more trade rows.
        val volume = page.kTimeData.volumes.sum()
        val trades = page.mAdapter.itemCount
        assertTrue(waitFor { page.kTimeData.volumes.sum() > volume && page.mAdapter.itemCount > trades })

        // the market-open event starts a new session: the page loads again
        val drawn = page.kTimeData
        QuoteServer.get().announce("OPEN_MARKET")
        // The check compares identity (!==), so a newly built kTimeData object proves the page
        // loaded again even if its values are equal.
        assertTrue(waitFor { page.kTimeData !== drawn })
    }

    @Test
    fun fiveDayDrawsFiveSessions() {
        val page = show(ChartFiveDayFragment.newInstance(false, "00700", "SEHK", 1))
        assertTrue(waitFor { page.kTimeData != null })

        // four whole sessions of 332 minutes, then today
        assertEquals(listOf(0, 332, 664, 996, 1328), page.kTimeData.dayStarts)
    }

    @Test
    fun kLineDrawsDailyCandlesOldestFirstAndAnIndicatorOnTap() {
        val page = show(ChartKLineFragment.newInstance(1, false, "00700", "SEHK", 1))
        assertTrue(waitFor { page.kLineBean?.data != null })

        val candles = page.kLineData.candles
        assertEquals(331, candles.size)
        // The check passes only if each of the 331 candles has a strictly later time than the one
        // before it, i.e. the list is oldest first.
        assertEquals((1 until 331).all { candles[it].time > candles[it - 1].time }, true)
        assertNull(page.kLineData.kdj)
        // There is no wait between the click and the check below, so the kdj data must be filled
        // during the click itself.
        page.bindView.kdj.performClick()
        assertNotNull(page.kLineData.kdj)
    }
}
