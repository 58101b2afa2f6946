package app.core.base.lib.util.fingerprint

import android.app.Activity
import android.content.Context
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import com.brilanor.dxb.base.common.BaseApplication
import com.brilanor.dxb.base.utils.MMKVManager

/**
 * Fingerprint login: whether the user turned it on, and what the device's sensor offers.
 */
class FingerprintHelper private constructor() {

    /**
     * Starts as the application context, so the status checks work even if init was never called.
     */
    private var context: Context = BaseApplication.appContext

    fun init(activity: Activity) {
        // Only the application context is kept, so the singleton holds no activity.
        context = activity.applicationContext
    }

    companion object {

        /**
         * A single instance is created on first use, and Kotlin's lazy is synchronized by default.
         */
        private val helper by lazy { FingerprintHelper() }

        fun getInstance(): FingerprintHelper = helper

        /** The user has fingerprint login turned on. */
        fun isFingerprintEnabled(): Boolean = MMKVManager.isOpenFingerprint()

        /** -1: no sensor, 0: a sensor without an enrolled fingerprint, 1: ready to use. */
        fun getFingerprintStatus(): Int {
            // FingerprintManagerCompat reports no hardware before Android 6.0, so those devices
            // get -1.
            val manager = FingerprintManagerCompat.from(helper.context)
            return when {
                !manager.isHardwareDetected -> -1
                !manager.hasEnrolledFingerprints() -> 0
                else -> 1
            }
        }

        /** 0 when there is no fingerprint to log in with, 1 when there is. */
        fun getFingerprintType(): Int = if (getFingerprintStatus() > 0) 1 else 0
    }
}
