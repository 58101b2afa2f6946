package com.brilanor.dxb.ui.activity

import android.view.View
import android.widget.TextView
import cn.jpush.android.api.JPushInterface
import com.brilanor.dxb.R
import com.brilanor.dxb.base.utils.MMKVManager
import com.brilanor.dxb.ui.Screens
import com.brilanor.dxb.widgets.SwitchButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MessageRemindActivityTest {

    @After
    fun end() = Screens.end()

    @Test
    fun turningPushOffAsksFirstAndStopsItTurningItOnResumesIt() {
        MMKVManager.putMessageSwitchState(true)
        val settings = Screens.settings()
        Screens.tap(settings.get(), R.id.mRlMessageRemind)
        val remind = Screens.next(settings.get(), MessageRemindActivity::class.java)
        val switch = remind.findViewById<SwitchButton>(R.id.mSbMessageRemind)
        assertTrue(switch.isChecked)

        remind.findViewById<View>(R.id.mRlMessageRemind).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.mBtnCancelCommon2).performClick() // 仍要关闭
        assertFalse(switch.isChecked)
        assertTrue(JPushInterface.isPushStopped(remind))
        settings.pause().resume()
        assertEquals(remind.getString(R.string.setting_dialog_remind_close),
            settings.get().findViewById<TextView>(R.id.mTvMessageRemindStatus).text)

        remind.findViewById<View>(R.id.mRlMessageRemind).performClick()
        assertTrue(switch.isChecked)
        assertFalse(JPushInterface.isPushStopped(remind))
        assertTrue(MMKVManager.gutMessageSwitchState())
    }
}
