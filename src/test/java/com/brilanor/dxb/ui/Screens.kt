package com.brilanor.dxb.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import app.net.api.GatewayApi
import app.quote.socket.SocketManager
import app.util.AppUtils
import com.brilanor.dxb.R
import com.brilanor.dxb.base.utils.MMKVManager
import com.brilanor.dxb.ui.activity.MainActivity
import com.brilanor.dxb.ui.activity.SettingActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.gateway.GatewayServer

/** What the screen tests share: a customer's login, the main screen, waiting for the gateway. */
object Screens {

    /** Logs the customer in at the gateway stand-in (password Abc12345) and stores what a login stores. */
    fun logIn(user: String = "13800138000") {
        // Started before the login call it answers.
        GatewayServer.start()
        val bean = GatewayApi.instance.loginWithCountry(user, "CHINA", AppUtils.md5("Abc12345"), "PWD")
            .toBlocking().single()
        // Cleared after the login call and before storing, so nothing of an earlier customer
        // stays.
        MMKVManager.clearAll()
        MMKVManager.setAppLogin(true)
        // These flags pass over the contract, open-account and account-query steps.
        MMKVManager.setNeedSignContract(false)
        MMKVManager.setNeedOpenAccount(false)
        MMKVManager.setNeedQueryAccount(false)
        MMKVManager.putGateWayData(bean)
        MMKVManager.setHsLogin(true)
        MMKVManager.setPolicyAccepted(true) // at the first start, before the login page
    }

    /**
     * Every controller created here, destroyed in end().
     */
    private val opened = mutableListOf<ActivityController<*>>()

    /** Creates and shows a [type] screen, kept until [end] destroys it. */
    fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T = controller(type, intent).get()

    fun <T : Activity> controller(type: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(type, intent).setup().also { opened += it }

    /** After a test: the screens it opened destroyed (their countdowns and pending answers end with them),
     *  logged out and the quote socket closed, so nothing of it reaches the next test. */
    fun end() {
        shadowOf(Looper.getMainLooper()).idle() // frames already due (a row's closing animation) first
        // Newest first. runCatching lets one failing teardown leave the rest to run.
        opened.asReversed().forEach { runCatching { it.pause().stop().destroy() } }
        opened.clear()
        // Lets destroy callbacks run before the socket closes and the store is cleared.
        shadowOf(Looper.getMainLooper()).idle()
        SocketManager.disconnect()
        MMKVManager.clearAll()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun main(): MainActivity = open(MainActivity::class.java)

    fun settings(): ActivityController<SettingActivity> = controller(SettingActivity::class.java)

    /** A shake-proof row (shakeProofClick): the first tap arms it, the second acts. */
    fun tap(screen: Activity, row: Int) {
        screen.findViewById<View>(row).performClick()
        // Two taps: the first arms the row, the second acts.
        screen.findViewById<View>(row).performClick()
    }

    /** Lets the gateway's answers reach the main thread until [done] holds ([seconds] at most); whether it does. */
    fun waitFor(seconds: Int = 10, done: () -> Boolean): Boolean {
        // The default of 10 seconds gives a deadline 10,000 ms away.
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            if (done()) return true
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // One last check after the deadline, so a condition met on the final idle still counts.
        return done()
    }

    /** The text of the app's last toast (CustomToast's own view). */
    fun lastToast(): CharSequence? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_text)?.text

    /** The [type] screen [from] has started, created and shown; the other screens it started meanwhile
     *  (a logged-out trade tab opens the login page) are passed over. */
    fun <T : Activity> started(from: Activity, type: Class<T>): T {
        var intent: Intent? = null
        waitFor {
            // Drains started intents up to the first of type. The ones passed over are consumed.
            intent = generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull { it.component?.className == type.name }
            intent != null
        }
        return open(type, intent)
    }

    /** The activity [from] starts next, which is to be a [type], created and shown. */
    fun <T : Activity> next(from: Activity, type: Class<T>): T {
        waitFor { shadowOf(from).peekNextStartedActivity() != null }
        val intent = shadowOf(from).nextStartedActivity
        // Fails if the next started activity is of another type.
        assertEquals(type.name, intent.component!!.className)
        return open(type, intent)
    }

    fun allViews(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { allViews(g.getChildAt(it)) } } ?: listOf())

    inline fun <reified T : View> views(root: View): List<T> = allViews(root).filterIsInstance<T>()

    /** Turns the year and month wheels of the picker on screen and confirms. */
    fun pickMonth(year: Int, month: Int) {
        val root = ShadowDialog.getLatestDialog().window!!.decorView
        // The first picker in the tree is the year, the second the month.
        val (years, months) = views<NumberPicker>(root)
        // Years are offset from 2000 and months are zero-based: 2024-03 gives 24 and 2.
        years.value = year - 2000
        // Setting value in code does not notify the listener, so it is called by hand with an old
        // value of 0.
        shadowOf(years).onValueChangeListener.onValueChange(years, 0, years.value)
        months.value = month - 1
        // The confirm button is found by its text.
        views<TextView>(root).first { it.text == "确定" }.performClick()
    }
}
