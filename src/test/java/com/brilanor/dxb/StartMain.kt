package com.brilanor.dxb

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        // the start-up calls to the gateway come back meanwhile
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(30)
        }

        println("== ${type.simpleName} (launcher of ${app.javaClass.simpleName})")
        printTexts(activity.window.decorView)
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach {
            println("== dialog ${it.javaClass.simpleName}")
            printTexts(it.window!!.decorView)
        }
        shadowOf(activity).peekNextStartedActivity()?.let { println("== opens ${it.component?.className}") }

        val root = activity.window.decorView
        val screenshot = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(screenshot))
        val file = File("target/start-screen.png")
        file.outputStream().use { screenshot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screenshot ${file.absolutePath} (${root.width}x${root.height})")
    }

    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotEmpty()) {
            val id = if (view.id == View.NO_ID) "" else view.resources.getResourceEntryName(view.id) + ": "
            println("  $id${view.text}")
        }
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
