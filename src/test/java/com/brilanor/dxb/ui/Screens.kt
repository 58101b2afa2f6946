package com.brilanor.dxb.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.net.api.GatewayApi
import app.util.AppUtils
import com.brilanor.dxb.R
import com.brilanor.dxb.base.utils.MMKVManager
import com.brilanor.dxb.ui.activity.MainActivity
import com.brilanor.dxb.ui.activity.SettingActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** What the screen tests share: the seeded customer's login, the main screen, waiting for the gateway. */
object Screens {

    fun logIn() {
        MMKVManager.putGateWayData(GatewayApi.instance.loginWithCountry("13800138000", "CHINA",
            AppUtils.md5("Abc12345"), "PWD").toBlocking().single())
        MMKVManager.setAppLogin(true)
    }

    fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    fun settings(): ActivityController<SettingActivity> = Robolectric.buildActivity(SettingActivity::class.java).setup()

    /** A shake-proof row (shakeProofClick): the first tap arms it, the second acts. */
    fun tap(screen: Activity, row: Int) {
        screen.findViewById<View>(row).performClick()
        screen.findViewById<View>(row).performClick()
    }

    /** Lets the gateway's answers reach the main thread until [done] holds (10 s at most). */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** The text of the app's last toast (CustomToast's own view). */
    fun lastToast(): CharSequence? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_text)?.text

    /** The [type] screen [from] has started, created and shown; the other screens it started meanwhile
     *  (a logged-out trade tab opens the login page) are passed over. */
    fun <T : Activity> started(from: Activity, type: Class<T>): T {
        var intent: Intent? = null
        waitFor {
            intent = generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull { it.component?.className == type.name }
            intent != null
        }
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The activity [from] started last, created and shown. */
    fun <T : Activity> next(from: Activity, type: Class<T>): T =
        Robolectric.buildActivity(type, shadowOf(from).nextStartedActivity).setup().get()
}
