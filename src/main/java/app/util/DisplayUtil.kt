/*
 * Holds a debuggable flag taken from the app's application flags and reads the screen height in
 * pixels from the window manager.
 */
package app.util

import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.DisplayMetrics
import android.view.WindowManager

/**
 * Util to keep some common app info
 */
object DisplayUtil {

    /**
     * Stays false until initDebuggable runs, so isDebuggable returns false before that call.
     */
    var debuggable = false

    /**
     * 获取屏幕高度
     */
    fun getScreenHeight(context: Context): Float {
        val wm: WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.heightPixels.toFloat()
    }

    fun isDebuggable(): Boolean {
        return debuggable
    }

    fun initDebuggable(context: Context) {
        debuggable = context.applicationInfo != null && (context.applicationInfo!!.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }
}
