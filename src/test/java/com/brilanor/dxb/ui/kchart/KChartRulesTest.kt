/*
 * Robolectric tests of chart helpers: gap filling in one-day and five-day minute lists, times in
 * exchange and US time, the relative time label, and two UI utilities. point builds a minute
 * sample keyed as yyyyMMddHHmm, with its day in timeLine.
 */
package com.brilanor.dxb.ui.kchart

import android.view.View
import com.brilanor.dxb.ui.kchart.util.FiveDayFenshiDataManager
import com.brilanor.dxb.ui.kchart.util.KDateUtil
import com.brilanor.dxb.ui.kchart.util.OneDayFenshiDataManager
import com.brilanor.dxb.ui.kchart.util.UiUtils
import com.github.mikephil.charting.data.FenshiBean.DataBean.ListBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class KChartRulesTest {

    private fun point(key: Long, price: Double) = ListBean().apply {
        klineKey = key
        this.price = price
        timeLine = FiveDayFenshiDataManager.formatYMD(key)
    }

    @Test
    fun oneDayFillsEachMissingMinuteWithThePointBeforeItFrom0930AndSkipsLunch() {
        val day = OneDayFenshiDataManager.completeData(listOf(
            point(202401020931, 10.0), point(202401020934, 11.0), point(202401021159, 12.0), point(202401021301, 13.0)))

        assertEquals(153, day.size) // 09:30-11:59, then 12:00, 13:00, 13:01
        assertEquals(202401020930, day[0].klineKey)
        assertEquals(10.0, day[3].price, 0.0) // 09:33 carries 09:31's price
        assertEquals(listOf(202401021200, 202401021300, 202401021301), day.takeLast(3).map { it.klineKey })
        // Index 150 is 12:00 and index 151 is 13:00, which carries 11:59's price across the lunch
        // break.
        assertEquals(12.0, day[151].price, 0.0)
    }

    @Test
    fun fiveDayGroupsByDayAndFillsAPastDayToTheClose() {
        val days = FiveDayFenshiDataManager.completeData(listOf(
            point(202401030931, 20.0), point(202401020931, 10.0), point(202401020933, 11.0)))

        assertEquals(662, days.size) // two sessions 09:30-15:59, oldest day first
        assertEquals(20240102, days[0].timeLine)
        // Each day holds 331 rows: 151 from 09:30 to 12:00 and 180 from 13:00 to 15:59. Index 330
        // therefore closes the first day, carrying 09:33's price.
        assertEquals(202401021559, days[330].klineKey)
        assertEquals(11.0, days[330].price, 0.0)
        assertEquals(20240103, days[331].timeLine)
    }

    @Test
    fun tradeTimesShowInExchangeTime() {
        val millis = 1704159000000 // 2024-01-02 01:30 UTC

        // The instant 01:30 UTC is 09:30 at UTC+8 and 20:30 of the day before at UTC-5.
        assertEquals("09:30", KDateUtil.longToString(millis, "HH:mm"))
        assertEquals("20:30", KDateUtil.longToDateUS(millis, "HH:mm"))
    }

    @Test
    fun aTimeLateYesterdayShowsAsYesterdayThoughUnderADayAgo() {
        val now = 1704159000000 // 2024-01-02 09:30 exchange time

        // 37,800,000 ms is 10.5 hours, so 09:30 minus that is 23:00 of the day before. 3,600,000
        // ms is one hour, which gives 8:30 without a leading zero.
        assertEquals("昨天  23:00", KDateUtil.getTimeIntervalStr1((now - 37800000).toString(), now.toString(), KDateUtil.FORMAT_DATE_TIME_SECOND))
        assertEquals("今天  8:30", KDateUtil.getTimeIntervalStr1((now - 3600000).toString(), now.toString(), KDateUtil.FORMAT_DATE_TIME_SECOND))
    }

    @Test
    fun aListWithItemsShowsItselfAndTheNavigationBarHeightIsItsOwn() {
        val context = RuntimeEnvironment.getApplication()
        val list = View(context)
        val empty = View(context)
        UiUtils.notDataView(list, empty, 3)

        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(View.GONE, empty.visibility)
        val res = context.resources
        // The expected value comes from the platform's own navigation_bar_height dimension.
        assertEquals(res.getDimensionPixelSize(res.getIdentifier("navigation_bar_height", "dimen", "android")),
            UiUtils.getNavigationBarHeight(context))
    }
}
