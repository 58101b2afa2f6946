/*
 * Keeps weak references to open activities so all of them can be finished at once without the list
 * keeping them in memory.
 */
package app.util

import android.app.Activity
import java.lang.ref.WeakReference
import java.util.ArrayList

/**
 * 管理当前App的所有Activity的Ref
 */
object ActivityCollector {

    private const val TAG = "ActivityCollector"
    private val activities = ArrayList<WeakReference<Activity>?>()

    fun addActivity(activity: WeakReference<Activity>?) {
        activities.add(activity)
    }

    /**
     * Removal matches by reference identity, so callers must pass the same WeakReference object
     * they gave to addActivity.
     */
    fun removeActivity(activity: WeakReference<Activity>?) {
        val message = "remove activity reference ${activities.remove(activity)}"
    }

    fun finishAll() {
        if (activities.isNotEmpty()) {
            for (ref in activities) {
                val activity = ref?.get()
                if (activity != null && !activity.isFinishing) {
                    activity.finish()
                }
            }
            // Cleared or null references were skipped above, and the list is emptied after the
            // pass.
            activities.clear()
        }
    }

    fun getCount(): Int {
        return activities.size
    }
}
