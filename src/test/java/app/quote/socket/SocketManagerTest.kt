package app.quote.socket

import com.brilanor.dxb.TestSession
import com.brilanor.dxb.TestSession.waitFor
import com.brilanor.dxb.base.net.data.QuerySnapshotEntity
import com.brilanor.dxb.base.utils.MMKVManager
import com.brilanor.dxb.event.SocketReconnectSuccessEvent
import com.eightbitlab.rxbus.Bus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.quote.QuoteServer

@RunWith(RobolectricTestRunner::class)
class SocketManagerTest {

    @After
    fun end() = TestSession.end()

    private fun snapshots(): List<QuerySnapshotEntity> {
        val got = ArrayList<QuerySnapshotEntity>()
        SocketManager.subscribe2("/topic/v1/snapshot/${MMKVManager.bizType}/SEHK/700", "snapshot-SEHK-700",
            object : ResultCallback<QuerySnapshotEntity> {
                override fun onReceive(data: QuerySnapshotEntity) { got.add(data) }
                override fun onError(error: Throwable) {}
            }, QuerySnapshotEntity::class.java)
        return got
    }

    @Test
    fun afterLoginItConnectsASubscriptionGetsSnapshotsAndADropIsReconnected() {
        TestSession.login()
        var opened = 0
        val events = Bus.observe<SocketReconnectSuccessEvent>().subscribe { opened++ }
        SocketManager.connect() // as the main screen does once logged in
        waitFor { opened == 1 && SocketManager.isConnected }

        val got = snapshots()
        waitFor { got.size >= 2 }
        assertEquals("700", got[0].instrumentCode)
        assertEquals("L1", MMKVManager.bizType)

        QuoteServer.get().dropConnections()
        waitFor(15) { opened == 2 }
        events.unsubscribe()
        val again = snapshots()
        waitFor { again.size >= 1 }
    }
}
