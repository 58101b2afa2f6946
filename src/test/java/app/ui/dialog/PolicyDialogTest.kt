package app.ui.dialog

import android.view.View
import com.brilanor.dxb.R
import com.brilanor.dxb.base.utils.MMKVManager
import com.brilanor.dxb.ui.Screens
import com.brilanor.dxb.ui.activity.LoginActivityNew
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.gateway.GatewayServer

@RunWith(RobolectricTestRunner::class)
class PolicyDialogTest {

    /**
     * Every PolicyDialog shown so far in the test, whether still open or not.
     */
    private fun consents() = ShadowDialog.getShownDialogs().filterIsInstance<PolicyDialog>()

    @Before
    fun firstRunLoggedOut() {
        GatewayServer.start()
        MMKVManager.setPolicyAccepted(false)
        MMKVManager.setAppLogin(false)
    }

    @After
    fun end() = Screens.end()

    @Test
    fun theStartWaitsForAgreeingWhichIsRememberedSoTheNextStartAsksNoMore() {
        val main = Screens.main()
        val consent = consents().single()
        // the logged-out trade tab opens the login page once it loads
        assertFalse(Screens.waitFor(2) { shadowOf(main).peekNextStartedActivity() != null })
        // The login page starts only after agreeing, which shows the start-up waited for consent.
        consent.findViewById<View>(R.id.btn_do_agree).performClick()
        assertTrue(Screens.waitFor { shadowOf(main).peekNextStartedActivity()?.component?.className == LoginActivityNew::class.java.name })
        // A second main screen; the consent count staying at one shows it did not ask again.
        Screens.main()

        assertTrue(MMKVManager.hasPolicyAccepted())
        assertFalse(consent.isShowing)
        assertEquals(1, consents().size)
    }

    @Test
    fun refusingClosesTheApp() {
        val main = Screens.main()
        consents().single().findViewById<View>(R.id.btn_not_agree).performClick()

        // Refusing finishes the main screen and leaves acceptance unsaved.
        assertTrue(main.isFinishing)
        assertFalse(MMKVManager.hasPolicyAccepted())
    }
}
