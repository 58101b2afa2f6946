package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker
import java.io.Serializable

/**
 * The update check's answer (type "O" optional, "F" forced, "N" none), and the progress of its
 * download: currentSize of fileSize bytes.
 */
@RuntimeMarker
data class AppUpdateBean(
    val appUpdateURL: String = "",
    val appNewVer: String = "",
    val appUpdateContent: String = "",
    val appUpdateType: String = "",
    val appMD5: String = "",
    val currentSize: Long = 0,
    val fileSize: Long = 0
) : Serializable
