/*
 * Carries an appInfo string, which defaults to MMKVManager.appInfo, read whenever no value is
 * passed.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker
import com.brilanor.dxb.base.utils.MMKVManager

@RuntimeMarker
data class QueryTypeMsgBean(
    val appInfo:String = MMKVManager.appInfo
)
