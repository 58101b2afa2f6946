/*
 * Launches the app as the home screen would and checks what the main screen shows and opens: the
 * selected trade tab, the update screen for a published release, the unread badge with the
 * allotment dialog, the IPO dot and the fingerprint check. Before each test a gateway is started
 * and the policy is marked as accepted. After each test, Screens.end runs and release 2.0.1 is
 * published again with no notes, so a release from one test does not carry into the next.
 */
package com.brilanor.dxb.ui.activity

import android.app.Activity
import android.view.View
import android.widget.TextView
import app.ui.dialog.LuckyRemindDialog
import com.brilanor.dxb.R
import com.brilanor.dxb.base.event.NeedFingerCheckEvent
import com.brilanor.dxb.base.net.data.PositionListDataWrapper
import com.brilanor.dxb.base.utils.MMKVManager
import com.brilanor.dxb.event.MainIPOEvent
import com.brilanor.dxb.event.ReduceUnReadMessageEvent
import com.brilanor.dxb.ui.Screens
import com.eightbitlab.rxbus.Bus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.gateway.GatewayServer

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private lateinit var gateway: GatewayServer

    @Before
    fun startGateway() {
        gateway = GatewayServer.start()
        MMKVManager.setPolicyAccepted(true) // at an earlier start
    }

    @After
    fun currentReleaseAgain() {
        Screens.end()
        // Publishes 2.0.1 again so later tests see no pending update.
        gateway.release.publish("2.0.1", "", false)
    }

    /** Starts the activity the manifest names as launcher, as the home screen would. */
    private fun launch(): Activity = launchController().get()

    /**
     * The launcher intent comes from the package manager, and its component class is loaded by
     * name. Whatever the manifest names as launcher is what gets started, and the !! fails the
     * test if there is none. The controller is returned for tests that must call newIntent.
     */
    private fun launchController(): ActivityController<Activity> {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Screens.controller(type, intent)
    }

    @Test
    fun theLauncherIsTheMainScreenOnTheTradeTab() {
        val main = launch()

        // The launcher must be MainActivity itself, with no screen before it.
        assertTrue(main is MainActivity)
        assertEquals("交易", main.findViewById<TextView>(R.id.mTvTabTrade).text)
        assertTrue(main.findViewById<View>(R.id.mTvTabTrade).isSelected)
    }

    @Test
    fun anUpdateTheGatewayAnnouncesOpensTheUpdateScreen() {
        gateway.release.publish("2.1.0", "修复已知问题", false)

        val main = launch()
        val update = Screens.started(main, UIAppUpdate::class.java)

        assertFalse(update.intent.getBooleanExtra("isForce", true))
        assertEquals("修复已知问题", update.findViewById<TextView>(R.id.mTvUpdateContent).text)
        assertEquals(View.VISIBLE, update.findViewById<View>(R.id.mIvCancel).visibility)
    }

    @Test
    fun aLoggedInStartShowsTheUnreadCountAndTheAllotmentWin() {
        gateway.notices.reset() // the allotment win not yet shown
        Screens.logIn()

        val main = launch()
        val badge = main.findViewById<TextView>(R.id.mTvUnreadCount)
        // (the announcements pop up too)
        Screens.waitFor { badge.visibility == View.VISIBLE && ShadowDialog.getShownDialogs().any { it is LuckyRemindDialog } }
        val lucky = ShadowDialog.getShownDialogs().first { it is LuckyRemindDialog }

        // The badge must equal the gateway's unread count for 13800138000.
        assertEquals(gateway.messages.unreadCount("13800138000").toString(), badge.text)
        assertEquals("胜宏科技", lucky.findViewById<TextView>(R.id.tv_stock_name).text)
        assertTrue(lucky.isShowing)
        // a message read in the message centre takes one off
        Bus.send(ReduceUnReadMessageEvent())
        // Read right after sending, with no wait in between: one unread message fewer.
        assertEquals((gateway.messages.unreadCount("13800138000") - 1).toString(), badge.text)

        // its confirm opens the order screen to sell the allotted shares
        lucky.findViewById<View>(R.id.lucky_btn_next).performClick()
        // The started order intent carries the wrapper with tradeType 0, fund 8000123401 and
        // security 02476.
        val order = Screens.started(main, TradeActivity::class.java).intent
        val wrapper = order.getSerializableExtra("positionListDataWrapper") as PositionListDataWrapper
        assertEquals(listOf(0, "8000123401", "02476"), listOf(wrapper.tradeType, wrapper.fundCode, wrapper.positionEntity!!.securityCode))
    }

    @Test
    fun anIpoNotYetViewedPutsADotOnTheNewShareEntry() {
        // The dot starts hidden. Once the stored map holds an entry set to false, MainIPOEvent
        // makes it visible.
        val main = launch()
        val dot = main.findViewById<View>(R.id.mViewIpoDot)
        assertEquals(View.GONE, dot.visibility)

        MMKVManager.setMainIpoItem("{\"00700\":true,\"02476\":false}")
        Bus.send(MainIPOEvent())

        assertEquals(View.VISIBLE, dot.visibility)
    }

    @Test
    fun aFingerprintCheckComesBackToTheMainScreenAndEndsTheSession() {
        // The flags are set after launch, so the check starts from a main screen that is already
        // running.
        val controller = launchController()
        MMKVManager.setAppLogin(true)
        MMKVManager.setOpenFingerprint(true)
        MMKVManager.setFingerprintToken("token")

        Bus.send(NeedFingerCheckEvent())
        val intent = shadowOf(controller.get()).nextStartedActivity
        // The intent is resolved through the package manager to learn which activity it targets.
        // Passing it to newIntent must log the session out and start FingerprintActivity with type
        // 1.
        val target = RuntimeEnvironment.getApplication().packageManager.resolveActivity(intent, 0)!!
        controller.newIntent(intent)

        assertEquals(MainActivity::class.java.name, target.activityInfo.name)
        assertFalse(MMKVManager.isAppLogin())
        val check = shadowOf(controller.get()).nextStartedActivity
        assertEquals(FingerprintActivity::class.java.name, check.component!!.className)
        assertEquals(1, check.getIntExtra("type", 0))
    }
}
