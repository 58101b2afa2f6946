/*
 * Logs in, hosts the transaction-record fragment in a plain FragmentActivity and waits for its
 * empty layout. It then taps the empty-screen view, picks last month and waits for 20 list rows.
 * One direct load-more call must bring the list to 21 rows. Last, it reads the name, quantity and
 * turnover text of the row at position 0.
 */
package com.brilanor.dxb.ui.fragment

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.brilanor.dxb.R
import com.brilanor.dxb.ui.Screens
import com.brilanor.dxb.ui.Screens.logIn
import com.brilanor.dxb.ui.Screens.pickMonth
import com.brilanor.dxb.ui.Screens.waitFor
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import se.emilsjolander.stickylistheaders.StickyListHeadersListView
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class TransactionRecordFragmentTest {

    @After
    fun end() = Screens.end()

    @Test
    fun theDealsOfAMonthPickedOnTheEmptyPageComeAPageAtATime() {
        logIn()
        val host = Screens.open(FragmentActivity::class.java)
        val deals = TransactionRecordFragment.newInstance("8000123401")
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, deals).commitNow()
        val list = host.findViewById<StickyListHeadersListView>(R.id.mTransactionRecordListView)
        val empty = host.findViewById<View>(R.id.mRlEmptyLayout)
        waitFor { empty.visibility == View.VISIBLE }

        host.findViewById<View>(R.id.mTvEmptyOrderScreen).performClick()
        // Calendar counts months from 0, so the picker gets MONTH + 1: a MONTH of 0 is passed as
        // month 1. Going back from the first month of a year rolls YEAR back too.
        val last = Calendar.getInstance().apply { add(Calendar.MONTH, -1) }
        pickMonth(last.get(Calendar.YEAR), last.get(Calendar.MONTH) + 1)
        waitFor { list.count == 20 }
        // The load-more handler is called directly with the fragment's own refresh layout, with no
        // swipe gesture, to fetch the next page.
        deals.onLoadMore(host.findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout))
        waitFor { list.count == 21 }

        // Passing a null convertView makes the adapter build a fresh row view for position 0, so
        // the texts below come from the adapter's first entry.
        val newest = list.adapter.getView(0, null, list)
        assertEquals("阿里巴巴-W", newest.findViewById<TextView>(R.id.mTvTransactionRecordItemName).text)
        assertEquals("卖出100股", newest.findViewById<TextView>(R.id.mTvTransactionRecordItemNumber).text)
        assertEquals("7,930.00", newest.findViewById<TextView>(R.id.mTvTransactionRecordItemTurnover).text)
    }
}
