/*
 * Drives the debt warning end to end: a logged-in customer on the message tab gets a pushed debt
 * notice, and the warning shows its amount. The right button closes the warning and selects the
 * trade tab. A second notice reopens the same dialog with the new amount.
 */
package app.dialog

import android.view.View
import android.widget.TextView
import cn.jpush.android.api.JPushInterface
import com.brilanor.dxb.R
import com.brilanor.dxb.ui.Screens
import com.brilanor.dxb.ui.Screens.logIn
import com.brilanor.dxb.ui.Screens.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SafeTipDialogTest {

    @After
    fun end() = Screens.end()

    @Test
    fun aDebtPushWarnsOnTheScreenInFrontItsConfirmLeadsToTheTradeTabAndALaterPushShowsItsOwnAmount() {
        logIn("13900139101")
        val main = Screens.main()
        // The message tab is in front, so the warning has to appear without the trade tab showing.
        main.findViewById<View>(R.id.mTvTabMessage).performClick()

        JPushInterface.deliverNotification(main, "账户欠款提醒", "{\"debtAmount\":\"500,000.00港元\"}")
        // The push is handled asynchronously, so the test polls until the latest dialog is a
        // SafeTipDialog.
        waitFor { ShadowDialog.getLatestDialog() is SafeTipDialog }
        val warning = ShadowDialog.getLatestDialog()

        assertEquals("您的账户当前欠款500,000.00港元,可能会被强制平仓，请入金或自行平仓，以降低账户风险。",
            warning.findViewById<TextView>(R.id.tv_content_tips).text.toString())
        warning.findViewById<View>(R.id.btn_right).performClick()
        assertFalse(warning.isShowing)
        assertTrue(main.findViewById<View>(R.id.mTvTabTrade).isSelected)

        JPushInterface.deliverNotification(main, "账户欠款提醒", "{\"debtAmount\":\"612,000.00港元\"}")
        // Waiting on the earlier reference requires the same dialog instance to be reused, not a
        // new one created.
        waitFor { warning.isShowing }
        assertEquals("您的账户当前欠款612,000.00港元,可能会被强制平仓，请入金或自行平仓，以降低账户风险。",
            warning.findViewById<TextView>(R.id.tv_content_tips).text.toString())
    }
}
