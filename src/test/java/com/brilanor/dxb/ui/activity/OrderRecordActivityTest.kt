/*
 * Opens OrderRecordActivity through its own start helper from a bare host activity, so the intent
 * is the one the app builds. The current month has no deals, so the empty page's filter picks last
 * month. There the first page holds 20 rows and one more load brings 21. The newest deal then
 * opens its detail screen with the fee breakdown.
 */
package com.brilanor.dxb.ui.activity

import android.view.View
import android.widget.TextView
import com.brilanor.dxb.R
import com.brilanor.dxb.ui.Screens
import com.brilanor.dxb.ui.Screens.logIn
import com.brilanor.dxb.ui.Screens.pickMonth
import com.brilanor.dxb.ui.Screens.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import se.emilsjolander.stickylistheaders.StickyListHeadersListView
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class OrderRecordActivityTest {

    @After
    fun end() = Screens.end()

    @Test
    fun lastMonthsDealsComeAPageAtATimeAndEachOpensItsFees() {
        logIn()
        // A plain Activity is enough as the caller that start needs.
        val host = Screens.open(android.app.Activity::class.java)
        OrderRecordActivity.start(host, "8000123401")
        val records = Screens.open(OrderRecordActivity::class.java, shadowOf(host).nextStartedActivity)
        val list = records.findViewById<StickyListHeadersListView>(R.id.mTransactionRecordListView)
        val empty = records.findViewById<View>(R.id.mRlEmptyLayout)
        waitFor { empty.visibility == View.VISIBLE }

        // no deals yet this month: the empty page's filter picks last month
        records.findViewById<View>(R.id.mTvEmptyOrderScreen).performClick()
        // Calendar.MONTH counts from 0, so one is added for pickMonth.
        val last = Calendar.getInstance().apply { add(Calendar.MONTH, -1) }
        pickMonth(last.get(Calendar.YEAR), last.get(Calendar.MONTH) + 1)
        // onLoadMore is called straight on the activity with its refresh layout, as a pull-up
        // would.
        waitFor { list.count == 20 }
        records.onLoadMore(records.findViewById(R.id.mSmartRefreshLayout))
        waitFor { list.count == 21 }
        assertEquals(View.GONE, empty.visibility)

        // the newest deal: 100 阿里巴巴-W sold at 79.300, HK fees with the stamp duty rounded up
        list.wrappedList.performItemClick(null, 0, 0)
        val detail = Screens.open(OrderRecordDetailActivity::class.java,
            shadowOf(records).nextStartedActivity)
        fun text(id: Int) = detail.findViewById<TextView>(id).text.toString()
        assertEquals("阿里巴巴-W(09988.HK)", text(R.id.mTvName))
        assertEquals("卖出", text(R.id.mTvTradeDirec))
        assertEquals("3.00", text(R.id.mTvCostYongjin))
        // 100 × 79.300 = 7,930.00 traded, and 0.1 % of that is 7.93, rounded up to 8.00.
        assertEquals("8.00", text(R.id.mTvCostTax))
        assertEquals(listOf("18.00", "11.17", "费用合计：29.17"), listOf(text(R.id.mTvCostAden), text(R.id.mTvCostAudit), text(R.id.tvTotal)))
    }
}
