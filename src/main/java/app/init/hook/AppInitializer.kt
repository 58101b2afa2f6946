/*
 * Declares a single hook that receives the Application so it can run setup code.
 */
package app.init.hook

import android.app.Application

interface AppInitializer {
    fun init(application: Application)
}
