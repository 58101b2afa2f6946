/*
 * Implements every Application.ActivityLifecycleCallbacks method with an empty body, so a subclass
 * such as LoginExpiryWatcher overrides only the events it needs.
 */
package app.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * [Application.ActivityLifecycleCallbacks] 的适配器，提供空实现
 */
open class LifecycleCallbacksAdapter : Application.ActivityLifecycleCallbacks {

    /**
     * None of these bodies do anything, so an overriding subclass has no reason to call super.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
    }

}
