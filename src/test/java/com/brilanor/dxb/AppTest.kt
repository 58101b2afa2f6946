package com.brilanor.dxb

import android.app.Activity
import android.content.Intent
import com.brilanor.dxb.base.BaseApp
import com.brilanor.dxb.base.common.BaseApplication
import com.brilanor.dxb.base.net.data.AppUpdateBean
import com.brilanor.dxb.base.utils.MMKVManager
import com.brilanor.dxb.ui.activity.MainActivity
import com.brilanor.dxb.ui.activity.UIAppUpdate
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.gateway.GatewayServer

@RunWith(RobolectricTestRunner::class)
class AppTest {

    @Test
    fun manifestApplicationIsBaseAppAndTracksTheActivityInFront() {
        val app = RuntimeEnvironment.getApplication()
        assertSame(app, BaseApp.getInstance())
        assertSame(app, BaseApplication.getAppContext())

        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        assertSame(controller.get(), BaseApp.getInstance().currentActivity)
        controller.pause().stop().destroy()
        assertNull(BaseApp.getInstance().currentActivity)
    }

    @Test
    fun exitAppFinishesTheAppsActivities() {
        GatewayServer.start()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val update = Robolectric.buildActivity(UIAppUpdate::class.java,
            Intent().putExtra("result", AppUpdateBean(appUpdateType = "O"))).setup().get()

        BaseApp.getInstance().exitApp()

        assertTrue(main.isFinishing)
        assertTrue(update.isFinishing)
    }

    @Test
    fun aSessionIdleForOverAWeekEndsWhenAScreenComesBack() {
        MMKVManager.setAppLogin(true)
        MMKVManager.setLastRequestTime(System.currentTimeMillis() - 8 * 24 * 60 * 60 * 1000L)

        Robolectric.buildActivity(Activity::class.java).setup()

        assertFalse(MMKVManager.isAppLogin())
    }
}
