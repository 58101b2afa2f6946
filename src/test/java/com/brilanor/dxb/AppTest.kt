/*
 * Checks two app-wide behaviours. exitApp finishes every open activity, here the main screen and
 * an update screen. A stored login whose last request is over a week old is cleared when an
 * activity is created.
 */
package com.brilanor.dxb

import android.app.Activity
import android.content.Intent
import com.brilanor.dxb.base.BaseApp
import com.brilanor.dxb.base.net.data.AppUpdateBean
import com.brilanor.dxb.base.utils.MMKVManager
import com.brilanor.dxb.ui.activity.UIAppUpdate
import com.brilanor.dxb.ui.Screens
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.gateway.GatewayServer

@RunWith(RobolectricTestRunner::class)
class AppTest {

    @After
    fun end() = Screens.end()

    @Test
    fun exitAppFinishesTheAppsActivities() {
        GatewayServer.start()
        val main = Screens.main()
        val update = Screens.open(UIAppUpdate::class.java,
            Intent().putExtra("result", AppUpdateBean(appUpdateType = "O")))

        BaseApp.getInstance().exitApp()

        assertTrue(main.isFinishing)
        assertTrue(update.isFinishing)
    }

    @Test
    fun aSessionIdleForOverAWeekEndsWhenAScreenComesBack() {
        MMKVManager.setAppLogin(true)
        // 8 × 24 × 60 × 60 × 1000 = 691,200,000 ms, one day past a week.
        MMKVManager.setLastRequestTime(System.currentTimeMillis() - 8 * 24 * 60 * 60 * 1000L)

        // A bare Activity is enough to trigger the idle-session check.
        Screens.controller(Activity::class.java)

        assertFalse(MMKVManager.isAppLogin())
    }
}
