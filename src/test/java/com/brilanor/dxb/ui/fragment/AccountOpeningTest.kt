/*
 * Logs in customers whose account is not ready and checks the main screen's trade tab for them.
 * The helper waits for the step-specific view and checks that the not-opened frame shows instead
 * of the opened layout. Each test then taps that view and reads the page URL from the WebActivity
 * intent the tap started.
 */
package com.brilanor.dxb.ui.fragment

import android.view.View
import com.brilanor.dxb.R
import com.brilanor.dxb.base.utils.MMKVManager
import com.brilanor.dxb.ui.Screens
import com.brilanor.dxb.ui.Screens.logIn
import com.brilanor.dxb.ui.Screens.waitFor
import com.brilanor.dxb.ui.activity.MainActivity
import com.brilanor.dxb.ui.activity.WebActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A customer without a ready account sees the page of its step instead of the trade home. */
@RunWith(RobolectricTestRunner::class)
class AccountOpeningTest {

    @After
    fun end() = Screens.end()

    /** The trade tab after the gateway has told the account's state to a fresh login. */
    private fun tradeTab(user: String, page: Int): MainActivity {
        logIn(user)
        // The HS login flag is cleared before the main screen opens.
        MMKVManager.setHsLogin(false)
        val main = Screens.main()
        // The view id passed as page is what marks the account's state: the free-open button for
        // one customer, the progress query for the other.
        waitFor { main.findViewById<View>(page) != null }
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.mFlAccountNotOpened).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.mRlAccountOpened).visibility)
        return main
    }

    private fun openedUrl(main: MainActivity): String {
        val page = shadowOf(main).nextStartedActivity
        assertEquals(WebActivity::class.java.name, page.component!!.className)
        // The !! throws if the intent carries no page URL.
        return page.getStringExtra(WebActivity.EXTRA_PAGE_URL)!!
    }

    @Test
    fun noAccountYetOffersToOpenOne() {
        val main = tradeTab("13900139102", R.id.mFreeOpenAccountBtn)

        main.findViewById<View>(R.id.mFreeOpenAccountBtn).performClick()
        // The URL carries this customer's number, 80009102, as its custNo query parameter.
        assertEquals("https://account.portal.example/apply?source=dxb_app&custNo=80009102&channel=dxb", openedUrl(main))
    }

    @Test
    fun anOpeningInProgressOffersItsProgress() {
        val main = tradeTab("13900139103", R.id.mRlQueryProcess)

        main.findViewById<View>(R.id.mRlQueryProcess).performClick()
        // The progress page carries the second customer's number, 80009103, in the same way.
        assertEquals("https://wx.example/applyProgress?source=dxb_app&custNo=80009103&channel=dxb", openedUrl(main))
    }
}
