/*
 * Goes from settings to the about screen through the two-tap row helper. It then checks the shown
 * version text and the intent the privacy-policy row starts, with its page name and URL extras.
 */
package com.brilanor.dxb.ui.activity

import android.view.View
import android.widget.TextView
import com.brilanor.dxb.R
import com.brilanor.dxb.ui.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AboutUsActivityTest {

    @After
    fun end() = Screens.end()

    @Test
    fun aboutUsShowsTheVersionAndOpensThePrivacyPolicy() {
        val settings = Screens.settings().get()
        Screens.tap(settings, R.id.mRlAboutUs)
        val about = Screens.next(settings, AboutUsActivity::class.java)
        about.findViewById<View>(R.id.mRlPolicy).performClick()

        // The expected text comes from the same string resource as the screen, so only the version
        // argument is really checked.
        assertEquals(about.getString(R.string.setting_about_app_version, "2.0.1"), about.findViewById<TextView>(R.id.mTvAppVersion).text)
        // Reads the intent the about screen started from the policy click without opening that
        // screen.
        val policy = shadowOf(about).nextStartedActivity
        assertEquals("隐私政策", policy.getStringExtra(WebActivity.EXTRA_PAGE_NAME))
        assertEquals("https://web.broker.example/privacyPolicy?source=mobile_app", policy.getStringExtra(WebActivity.EXTRA_PAGE_URL))
    }
}
