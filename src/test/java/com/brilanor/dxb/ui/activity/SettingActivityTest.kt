/*
 * Checks the settings screen: logging out, checking for an update, sizing and clearing the cache,
 * and where each row leads. The gateway is started in a field initializer. JUnit makes a new
 * instance for each test, so it starts once per test. After each test, Screens.end runs and
 * release 2.0.1 is published again.
 */
package com.brilanor.dxb.ui.activity

import android.view.View
import android.widget.TextView
import app.exception.BusinessException
import app.net.api.GatewayApi
import com.brilanor.dxb.R
import com.brilanor.dxb.base.utils.MMKVManager
import com.brilanor.dxb.ui.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.gateway.GatewayServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {

    private val gateway = GatewayServer.start()

    @After
    fun currentReleaseLoggedOutAgain() {
        Screens.end()
        gateway.release.publish("2.0.1", "", false)
    }

    /**
     * Pops the next started intent, so each call sees only what was started after the previous
     * call.
     */
    private fun opened(from: SettingActivity) = shadowOf(from).nextStartedActivity?.component?.className

    @Test
    fun logOutReturnsToTheLoginScreenAndTheOldTokenIsRefused() {
        Screens.logIn()
        val settings = Screens.settings().get()
        Screens.tap(settings, R.id.mRlLoginOut)
        Screens.waitFor { shadowOf(settings).peekNextStartedActivity() != null }

        assertEquals(LoginActivityNew::class.java.name, opened(settings))
        assertTrue(settings.isFinishing)
        // The old session's refresh must throw, and the check reads the cause of the thrown
        // exception.
        val refused = runCatching { GatewayApi.instance.refreshHsLogin().toBlocking().single() }.exceptionOrNull()
        assertTrue(refused?.cause is BusinessException)
    }

    @Test
    fun theUpdateCheckSaysThereIsNoneOrOffersTheNewRelease() {
        val settings = Screens.settings().get()
        Screens.tap(settings, R.id.mRlCheckUpdate)
        // With the current release there is no update, so only a toast shows.
        Screens.waitFor { Screens.lastToast() != null }
        assertEquals(settings.getString(R.string.setting_app_update_none), Screens.lastToast())

        gateway.release.publish("2.1.0", "修复已知问题", false)
        val again = Screens.settings().get() // (a second tap within a second is not taken)
        Screens.tap(again, R.id.mRlCheckUpdate)
        Screens.waitFor { shadowOf(again).peekNextStartedActivity() != null }
        val update = shadowOf(again).nextStartedActivity
        assertEquals(UIAppUpdate::class.java.name, update.component!!.className)
        assertFalse(update.getBooleanExtra("isForce", true))
    }

    @Test
    fun theCacheSizeShowsAndClearingEmptiesIt() {
        // A 2 × 1024 × 1024-byte file shows as "2.00M". After the clear dialog is confirmed, the
        // size reads "0.00M" and the file is gone.
        val cached = File(RuntimeEnvironment.getApplication().externalCacheDir, "page.cache")
        cached.writeBytes(ByteArray(2 * 1024 * 1024))
        val settings = Screens.settings().get()
        val size = settings.findViewById<TextView>(R.id.mTvCacheSize)
        Screens.waitFor { size.text == "2.00M" }
        settings.findViewById<View>(R.id.mRlClearCache).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.mBtnConfirmCommon2).performClick()
        Screens.waitFor { size.text == "0.00M" }

        assertFalse(cached.exists())
    }

    @Test
    fun theRowsLeadToTheirScreensAndChangingTheTradePasswordWaitsForTheAccount() {
        // Both flags are off, so the trade-password row opens its screen.
        MMKVManager.setNeedOpenAccount(false)
        MMKVManager.setNeedQueryAccount(false)
        val settings = Screens.settings().get()
        mapOf(R.id.mRlLoginManager to LoginManagerActivity::class.java, R.id.mRlMessageRemind to MessageRemindActivity::class.java,
            R.id.mRlAboutUs to AboutUsActivity::class.java, R.id.mRlChangeTradePassword to ChangeTradePasswordActivity::class.java,
            R.id.mRlMPersonnalInfomanager to WebActivity::class.java).forEach { (row, screen) ->
            Screens.tap(settings, row)
            // opened pops each intent, so every row is checked against its own screen.
            assertEquals(screen.name, opened(settings))
        }
        assertEquals(settings.getString(R.string.setting_app_version, "2.0.1"), settings.findViewById<TextView>(R.id.mTvVersionInfo).text)

        // Once an account still needs opening, that row starts nothing and shows a toast.
        MMKVManager.setNeedOpenAccount(true)
        val again = Screens.settings().get()
        Screens.tap(again, R.id.mRlChangeTradePassword)
        assertNull(opened(again))
        assertNotNull(Screens.lastToast())
    }
}
