/*
 * Drives the in-app update screen that the main screen opens when the gateway publishes a forced
 * release. The helper publishes that release, opens the main screen, starts the download and waits
 * for it to end; each test then taps install. One test expects an install intent for the
 * downloaded package. The other alters the package's bytes first and expects the package deleted,
 * with a toast. After each test the gateway goes back to a release that is not forced, so the next
 * test's main screen starts without the update.
 */
package com.brilanor.dxb.ui.activity

import android.content.Intent
import android.view.View
import app.constants.AppConfig
import com.brilanor.dxb.R
import com.brilanor.dxb.base.utils.MMKVManager
import com.brilanor.dxb.ui.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.gateway.GatewayServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UIAppUpdateTest {

    /**
     * JUnit creates a new instance for each test, so the gateway is started once per test, and the
     * screens under test read their release from it.
     */
    private val gateway = GatewayServer.start()

    @After
    fun currentReleaseAgain() {
        Screens.end()
        // Runs after the screens have ended, so a later test's main screen finds an ordinary
        // release instead of the forced 2.1.0.
        gateway.release.publish("2.0.1", "", false)
    }

    /** The forced update the main screen opens at start, its package downloaded from the gateway. */
    private fun downloadForcedUpdate(): UIAppUpdate {
        gateway.release.publish("2.1.0", "修复已知问题", true)
        MMKVManager.setAppLogin(false)
        MMKVManager.setPolicyAccepted(true) // at an earlier start
        val main = Screens.main()
        val update = Screens.started(main, UIAppUpdate::class.java)
        // A forced update offers no way to cancel.
        assertEquals(View.GONE, update.findViewById<View>(R.id.mIvCancel).visibility)
        update.findViewById<View>(R.id.mBtUpdate).performClick()
        // The install button becomes enabled once the download has finished.
        Screens.waitFor { update.findViewById<View>(R.id.mBtInstall).isEnabled }
        return update
    }

    @Test
    fun aForcedUpdateDownloadsChecksTheMd5AndAsksToInstall() {
        val update = downloadForcedUpdate()
        update.findViewById<View>(R.id.mBtInstall).performClick()

        // The install goes out as a view intent for the package MIME type, with a content URI from
        // the app's file provider, and the screen finishes after sending it.
        val install = shadowOf(update).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("com.brilanor.dxb.fileprovider", install.data!!.authority)
        assertTrue(update.isFinishing)
    }

    @Test
    fun aPackageWhoseMd5DiffersIsDeletedNotInstalled() {
        val update = downloadForcedUpdate()
        // a one-byte zip comment: the same package, other bytes
        val apk = File(update.getExternalFilesDir(AppConfig.downloadDir), "dxb.apk")
        // A zip with no comment ends in its two-byte little-endian comment length. Setting the low
        // byte to 1 and appending one zero byte keeps the archive readable but changes its MD5.
        val bytes = apk.readBytes()
        bytes[bytes.size - 2] = 1
        apk.writeBytes(bytes + 0)
        update.findViewById<View>(R.id.mBtInstall).performClick()

        assertNull(shadowOf(update).nextStartedActivity)
        assertFalse(apk.exists())
        assertEquals(update.getString(R.string.update_install_wrong_package_md5), Screens.lastToast())
    }
}
