package app.ui.dialog

import android.view.View
import android.widget.TextView
import app.net.api.GatewayApi
import com.brilanor.dxb.R
import com.brilanor.dxb.base.utils.MMKVManager
import com.brilanor.dxb.ui.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import standin.gateway.GatewayServer

@RunWith(RobolectricTestRunner::class)
class MessageRemindDialogTest {

    private val gateway = GatewayServer.start()

    @After
    fun seededAnnouncementsAgain() {
        Screens.end()
        gateway.notices.reset()
    }

    /**
     * Asks the gateway directly, blocking, for what it still offers this device before login.
     */
    private fun offered() = GatewayApi.instance.getMessagesByDeviceBeforeLogin().toBlocking().single().data!!

    @Test
    fun anAnnouncementPopsUpAtStartAndClosingItReadsIt() {
        MMKVManager.setAppLogin(false)
        MMKVManager.setPolicyAccepted(true) // at an earlier start
        Screens.main()
        Screens.waitFor { ShadowDialog.getShownDialogs().any { it is MessageRemindDialog } }
        val remind = ShadowDialog.getShownDialogs().first { it is MessageRemindDialog }
        assertEquals("系统升级公告", remind.findViewById<TextView>(R.id.tv_message_dialog_title).text)
        remind.findViewById<View>(R.id.iv_close).performClick()
        // Marking as read reaches the gateway asynchronously, so the test waits for the list to
        // empty before asserting.
        Screens.waitFor { offered().isEmpty() }

        assertFalse(remind.isShowing)
        assertTrue(offered().isEmpty())
    }
}
