/*
 * Holds a sell type; appInfo defaults to MMKVManager.appInfo, read again each time one is built.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker
import com.brilanor.dxb.base.utils.MMKVManager

@RuntimeMarker
data class ConditionOrderCalendarMsgBean(
    val sellType: String,
    val appInfo: String = MMKVManager.appInfo
)
