package app.ui.dialog

import android.view.View
import com.brilanor.dxb.R
import com.brilanor.dxb.base.utils.MMKVManager
import com.brilanor.dxb.ui.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PolicyDialogTest {

    @After
    fun end() = Screens.end()

    private fun consents() = ShadowDialog.getShownDialogs().filterIsInstance<PolicyDialog>()

    @Before
    fun firstRunLoggedOut() {
        MMKVManager.setPolicyAccepted(false)
        MMKVManager.setAppLogin(false)
    }

    @Test
    fun agreeingIsRememberedSoTheNextStartAsksNoMore() {
        Screens.main()
        val consent = consents().single()
        consent.findViewById<View>(R.id.btn_do_agree).performClick()
        Screens.main()

        assertTrue(MMKVManager.hasPolicyAccepted())
        assertFalse(consent.isShowing)
        assertEquals(1, consents().size)
    }

    @Test
    fun refusingClosesTheApp() {
        val main = Screens.main()
        consents().single().findViewById<View>(R.id.btn_not_agree).performClick()

        assertTrue(main.isFinishing)
        assertFalse(MMKVManager.hasPolicyAccepted())
    }
}
