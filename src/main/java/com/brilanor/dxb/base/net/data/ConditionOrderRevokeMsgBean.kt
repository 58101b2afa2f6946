/*
 * Request body that revokes one condition order by conOrderNo, defaulting appInfo and a
 * millisecond requestId when omitted.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker
import com.brilanor.dxb.base.utils.MMKVManager

@RuntimeMarker
data class ConditionOrderRevokeMsgBean(
    val conOrderNo: String,
    val appInfo: String = MMKVManager.appInfo,
    val requestId: String = System.currentTimeMillis().toString()
)
