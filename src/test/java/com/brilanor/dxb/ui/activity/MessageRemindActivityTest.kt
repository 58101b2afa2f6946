/*
 * Checks the push switch on MessageRemindActivity, which is reached from the settings screen,
 * against JPush's stopped state and the status text the settings screen shows. Turning push off
 * goes through a dialog, while turning it on does not. The second test logs out from settings and
 * then logs in by password, expecting push to stop and then resume while the switch stays on.
 */
package com.brilanor.dxb.ui.activity

import android.view.View
import android.widget.EditText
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
        // Stored as on before the settings screen opens, so the switch starts checked.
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
        // Pausing and resuming the settings screen is what this test relies on to get the status
        // text shown anew.
        settings.pause().resume()
        assertEquals(remind.getString(R.string.setting_dialog_remind_close),
            settings.get().findViewById<TextView>(R.id.mTvMessageRemindStatus).text)

        remind.findViewById<View>(R.id.mRlMessageRemind).performClick()
        assertTrue(switch.isChecked)
        assertFalse(JPushInterface.isPushStopped(remind))
        // The stored state must be back to true after the switch is turned on again.
        assertTrue(MMKVManager.gutMessageSwitchState())
    }

    @Test
    fun loggingOutStopsPushAndLoggingInAgainResumesItWhileTheSwitchIsOn() {
        Screens.logIn()
        Screens.main()
        MMKVManager.setRecentlyLoginType(2) // the password login
        val settings = Screens.settings().get()
        Screens.tap(settings, R.id.mRlLoginOut)
        val login = Screens.next(settings, LoginActivityNew::class.java)
        // Push is already stopped when the login screen appears after logging out.
        assertTrue(JPushInterface.isPushStopped(login))

        login.findViewById<EditText>(R.id.mEtPhoneNo).setText("13800138000")
        login.findViewById<EditText>(R.id.mEtPassword).setText("Abc12345")
        login.findViewById<View>(R.id.mLoginBtn).performClick()
        // Push resumes only after the login reply arrives, so this waits instead of asserting at
        // once.
        Screens.waitFor { !JPushInterface.isPushStopped(login) }

        assertFalse(JPushInterface.isPushStopped(login))
        assertEquals(login.getString(R.string.setting_dialog_remind_open),
            Screens.settings().get().findViewById<TextView>(R.id.mTvMessageRemindStatus).text)
    }
}
