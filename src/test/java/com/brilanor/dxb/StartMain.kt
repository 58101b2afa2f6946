/*
 * Runs one start of the app as a JUnit test, with native graphics so a real bitmap can be drawn.
 * It finds the launcher activity through the package manager rather than by name and sets it up
 * through resume. It prints the visible texts, open dialogs and any started activity, agrees to a
 * showing policy dialog and prints again, then renders the decor view to a PNG.
 */
package com.brilanor.dxb

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ui.dialog.PolicyDialog
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import standin.gateway.GatewayServer
import java.io.File

/**
 * The start command (`mvn -B -ntp -q test -Dtest=StartMain`): brings up the gateway stand-in, lets
 * Robolectric create the Application and launch the manifest's launcher, prints what the screen
 * shows and saves a screenshot to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartMain {

    @Test
    fun start() {
        GatewayServer.start()
        val app = RuntimeEnvironment.getApplication()
        // The !! stops the run at once if the manifest declares no launcher activity.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        // setup() runs create, start, post-create, resume and visible, so the window has a
        // laid-out decor view to print and draw.
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        println("== ${type.simpleName} (launcher of ${app.javaClass.simpleName})")
        printScreen(activity)
        // a first start: the main screen loads once the privacy policy is agreed to
        ShadowDialog.getShownDialogs().filterIsInstance<PolicyDialog>().firstOrNull { it.isShowing }?.let {
            it.findViewById<View>(R.id.btn_do_agree).performClick()
            println("== agreed: ${type.simpleName}")
            printScreen(activity)
        }

        val root = activity.window.decorView
        // Sized to the decor view; a zero width or height would make createBitmap throw.
        val screenshot = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(screenshot))
        val file = File("target/start-screen.png")
        // PNG is lossless, so the quality argument has no effect; use closes the stream.
        file.outputStream().use { screenshot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screenshot ${file.absolutePath} (${root.width}x${root.height})")
    }

    private fun printScreen(activity: Activity) {
        // the start-up calls to the gateway come back meanwhile
        repeat(100) {
            // 100 rounds of idling plus 30 ms sleeps give background replies about three seconds
            // to post to the main thread.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(30)
        }
        printTexts(activity.window.decorView)
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach {
            println("== dialog ${it.javaClass.simpleName}")
            printTexts(it.window!!.decorView)
        }
        // peek leaves the intent queued, so the print after agreeing reports it again.
        shadowOf(activity).peekNextStartedActivity()?.let { println("== opens ${it.component?.className}") }
    }

    private fun printTexts(view: View) {
        // Hidden views and their whole subtrees are skipped, so only what is on screen is printed.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotEmpty()) {
            // Views without an id print bare text; others are prefixed with their resource entry
            // name.
            val id = if (view.id == View.NO_ID) "" else view.resources.getResourceEntryName(view.id) + ": "
            println("  $id${view.text}")
        }
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
