package app.quote.socket

import android.os.Looper
import app.net.api.GatewayApi
import app.util.AppUtils
import com.brilanor.dxb.base.net.data.QuerySnapshotEntity
import com.brilanor.dxb.base.utils.MMKVManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.gateway.GatewayServer
import standin.quote.QuoteServer

@RunWith(RobolectricTestRunner::class)
class SocketManagerTest {

    @Before
    fun login() {
        GatewayServer.start()
        MMKVManager.putGateWayData(GatewayApi.instance.loginWithCountry("13800138000", "CHINA", AppUtils.md5("Abc12345"), "PWD").toBlocking().single())
        MMKVManager.setAppLogin(true)
    }

    private fun waitFor(seconds: Int, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertTrue(condition())
    }

    @Test
    fun connectsAndDeliversSnapshots() {
        SocketManager.connect()
        waitFor(10) { SocketManager.isConnected }
        val got = ArrayList<QuerySnapshotEntity>()
        SocketManager.subscribe2("/topic/v1/snapshot/${MMKVManager.bizType}/SEHK/700", "snapshot-SEHK-700",
            object : ResultCallback<QuerySnapshotEntity> {
                override fun onReceive(data: QuerySnapshotEntity) { got.add(data) }
                override fun onError(error: Throwable) {}
            }, QuerySnapshotEntity::class.java)
        waitFor(10) { got.size >= 2 }
        assertEquals("700", got[0].instrumentCode)
        QuoteServer.get().dropConnections()
        waitFor(15) { !SocketManager.isConnected }
        waitFor(15) { SocketManager.isConnected }
    }
}
