/*
 * Stand-in for anko-commons 0.10 (org.jetbrains.anko; published on JCenter only, so not served):
 * starting an activity for a result with its extras given as pairs.
 */
package org.jetbrains.anko

import android.app.Activity
import android.content.Intent
import java.io.Serializable

/**
 * A value that is not Serializable throws ClassCastException in this stub, while anko also takes
 * Parcelable and Bundle values.
 */
inline fun <reified T : Activity> Activity.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) =
    startActivityForResult(Intent(this, T::class.java).apply { params.forEach { (key, value) -> putExtra(key, value as Serializable?) } },
        requestCode)
