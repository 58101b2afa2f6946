package com.brilanor.dxb

import android.os.Looper
import app.net.api.GatewayApi
import app.quote.socket.SocketManager
import app.util.AppUtils
import com.brilanor.dxb.base.utils.MMKVManager
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import standin.gateway.GatewayServer

/** The seeded customer logged in against the gateway stand-in, as the login screen leaves it. */
object TestSession {

    fun login() {
        GatewayServer.start()
        MMKVManager.putGateWayData(GatewayApi.instance.loginWithCountry("13800138000", "CHINA", AppUtils.md5("Abc12345"), "PWD").toBlocking().single())
        MMKVManager.setAppLogin(true)
    }

    /** Logged out and the quote socket closed, so the next test starts clean (the store outlives a test). */
    fun end() {
        SocketManager.disconnect()
        MMKVManager.clearAll()
    }

    /** Runs the main looper until the condition holds (at most the given seconds). */
    fun waitFor(seconds: Int = 10, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(condition())
    }
}
