package app.core.base.lib.util

import android.app.Activity
import android.content.pm.ActivityInfo

/**
 * Per-screen setup that BaseActivity runs before super.onCreate: every screen is portrait.
 */
object ActivityHelper {

    fun init(activity: Activity) {
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }
}
