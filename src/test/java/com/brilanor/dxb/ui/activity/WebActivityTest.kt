/*
 * Robolectric tests of the page opened by the personal-info entry in the settings. Each test logs
 * in, taps that entry and takes the started WebActivity together with the system WebView inside
 * its X5 view. It then checks the loaded URL, the session cookie, the JavaScript bridge and the
 * activity result.
 */
package com.brilanor.dxb.ui.activity

import android.app.Activity
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import com.brilanor.dxb.R
import com.brilanor.dxb.base.utils.MMKVManager
import com.brilanor.dxb.ui.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.gateway.GatewayServer

@RunWith(RobolectricTestRunner::class)
class WebActivityTest {

    /**
     * This starts the gateway when the test object is built, which JUnit 4 does once for each test
     * method.
     */
    init {
        GatewayServer.start()
    }

    @After
    fun end() = Screens.end()

    private val url = "https://h5.example/index.html#/h5/userInfoModify"

    /** The personal-info page the settings open, and the system WebView inside its X5 view. */
    private fun page(): Pair<WebActivity, WebView> {
        Screens.logIn()
        val settings = Screens.settings().get()
        Screens.tap(settings, R.id.mRlMPersonnalInfomanager)
        val web = Screens.next(settings, WebActivity::class.java)
        return web to web.findViewById<ViewGroup>(R.id.mWebView).getChildAt(0) as WebView
    }

    /**
     * The bridge is looked up by the name Android, under which it was registered on the inner
     * WebView.
     */
    private fun bridge(view: WebView) = shadowOf(view).getJavascriptInterface("Android") as WebActivity.JsBridge

    @Test
    fun thePageLoadsWithTheSessionInItsCookies() {
        val (_, view) = page()

        assertEquals(url, shadowOf(view).lastLoadedUrl)
        assertTrue(CookieManager.getInstance().getCookie(url).contains("access_token=" + MMKVManager.getAccessToken()))
    }

    @Test
    fun thePageGetsFreshTokensThroughTheBridge() {
        val (_, view) = page()
        val old = MMKVManager.getAccessToken()
        // While the page is still on its own host, this call must replace the stored tokens and
        // pass both to loginCallback.
        bridge(view).jumpLoginPage()

        assertNotEquals(old, MMKVManager.getAccessToken())
        assertEquals("javascript:loginCallback('${MMKVManager.getAccessToken()}','${MMKVManager.getRefreshToken()}')",
            shadowOf(view).lastLoadedUrl)

        view.loadUrl("https://elsewhere.example/") // a link on the page leads off its host
        bridge(view).jumpLoginPage()
        // Once the page has left its host, the bridge loads nothing, so the last URL is still the
        // outside one.
        assertEquals("https://elsewhere.example/", shadowOf(view).lastLoadedUrl)
    }

    @Test
    fun anAgreementAcceptedOnThePageReturnsOk() {
        val (web, view) = page()
        bridge(view).nativeAgreementNotify()

        assertEquals(Activity.RESULT_OK, shadowOf(web).resultCode)
        assertTrue(web.isFinishing)
    }
}
