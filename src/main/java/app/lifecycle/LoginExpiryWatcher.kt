/*
 * Keeps or clears the saved login state each time an activity resumes, once the shared instance
 * from the companion object is registered as lifecycle callbacks.
 */
package app.lifecycle

import android.app.Activity
import com.brilanor.dxb.base.common.BaseApplication
import com.brilanor.dxb.base.utils.MMKVManager
import app.util.AppUtils

class LoginExpiryWatcher : LifecycleCallbacksAdapter() {

    override fun onActivityResumed(activity: Activity) {
        if (MMKVManager.isAppLogin() && !AppUtils.isRequestTimedOutOverWeek()) {
            MMKVManager.setLastRequestTime()
            if (AppUtils.isWithinHalfHour())
                BaseApplication.setStartTime(System.currentTimeMillis())
        } else {
            // Reached when the login flag is unset or isRequestTimedOutOverWeek() returns true, so
            // it also runs again on every resume while logged out.
            MMKVManager.setAppLogin(false)
            BaseApplication.setStartTime(0)
            MMKVManager.remove("last_request_time")
        }
    }

    companion object {

        private val instanceLazy by lazy { LoginExpiryWatcher() }

        val instance: LoginExpiryWatcher get() = instanceLazy

    }

}
