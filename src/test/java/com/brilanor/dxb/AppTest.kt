package com.brilanor.dxb

import android.app.Activity
import com.brilanor.dxb.base.BaseApp
import com.brilanor.dxb.base.common.BaseApplication
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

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
}
