package com.brilanor.dxb

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import app.net.api.GatewayApi
import app.util.AppUtils
import com.brilanor.dxb.base.utils.MMKVManager
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.gateway.GatewayServer

/** Steps the trade-home tests share: a customer logged in as the login flow leaves it, and waiting. */
object TradeHomeTesting {

    /** Logs the customer in at the gateway (password Abc12345) and stores the session and flags. */
    fun logInAs(user: String) {
        GatewayServer.start()
        val bean = GatewayApi.instance.loginWithCountry(user, "CHINA", AppUtils.md5("Abc12345"), "PWD")
            .toBlocking().single()
        MMKVManager.putGateWayData(bean)
        MMKVManager.setAppLogin(true)
        MMKVManager.setHsLogin(true)
    }

    /** Lets the gateway's answers reach the main thread until [done] holds (10 s at most). */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    fun allViews(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { allViews(g.getChildAt(it)) } } ?: listOf())

    inline fun <reified T : View> views(root: View): List<T> = allViews(root).filterIsInstance<T>()

    /** Turns the year and month wheels of the picker on screen and confirms. */
    fun pickMonth(year: Int, month: Int) {
        val root = ShadowDialog.getLatestDialog().window!!.decorView
        val (years, months) = views<NumberPicker>(root)
        years.value = year - 2000
        shadowOf(years).onValueChangeListener.onValueChange(years, 0, years.value)
        months.value = month - 1
        views<TextView>(root).first { it.text == "确定" }.performClick()
    }
}
