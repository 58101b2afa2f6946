package app.core.base.lib.util

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Build

/**
 * Per-screen setup that BaseActivity runs before super.onCreate: every screen is portrait (but on
 * Android 8.0, which refuses a fixed orientation to a floating screen such as the update dialog).
 */
object ActivityHelper {

    fun init(activity: Activity) {
        // Android 8.0 throws when a floating or translucent activity asks for a fixed orientation,
        // so that release alone stays unlocked.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }
}
