/*
 * Logs in a margin account on a 400 × 1600 dp screen and waits for the trade home to show its debt
 * and risk status. Tapping the status opens RiskLevelActivity, whose status, account and amounts
 * are checked.
 */
package com.brilanor.dxb.ui.activity

import android.view.View
import android.widget.TextView
import com.brilanor.dxb.R
import com.brilanor.dxb.ui.Screens
import com.brilanor.dxb.ui.Screens.logIn
import com.brilanor.dxb.ui.Screens.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class RiskLevelActivityTest {

    @After
    fun end() = Screens.end()

    @Test
    fun aMarginAccountInDebtShowsItsRiskFromTheTradeHome() {
        logIn("13900139101")
        val main = Screens.main()
        // 960,000 × 0.6 = 576,000 of lending value; 500,000 / 576,000 ≈ 0.868.
        waitFor { main.findViewById<TextView>(R.id.mTvDebt).text == "-500000.0" }
        // 500,000 borrowed against 00700 worth 960,000 at 60 %: the loan is 87 % of its value
        assertEquals("预警", main.findViewById<TextView>(R.id.mTvRiskStatus).text)

        main.findViewById<View>(R.id.mLlRiskStatus).performClick()
        // Opened from the intent the main screen started, so its extras are the ones the app
        // passes.
        val risk = Screens.open(RiskLevelActivity::class.java, shadowOf(main).nextStartedActivity)
        fun text(id: Int) = risk.findViewById<TextView>(id).text.toString()
        waitFor { text(R.id.tvStatus).isNotEmpty() }

        // The first amount is the sum of the next two: -500000.0 + -1234.56 = -501234.56.
        assertEquals(listOf("预警", "资金账户：80009101", "-501234.56", "-500000.0", "-1234.56", "-250.0"),
            listOf(text(R.id.tvStatus), text(R.id.tv_fundAccount), text(R.id.tvAmount), text(R.id.tvDebetAmount),
                text(R.id.tvCurrentPunishmentAmount), text(R.id.tvTodayPunishmentAmount)))
        assertEquals(View.VISIBLE, risk.findViewById<View>(R.id.llRiskContent).visibility)
    }
}
