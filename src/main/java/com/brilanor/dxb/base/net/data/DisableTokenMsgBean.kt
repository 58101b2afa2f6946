package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker
import com.brilanor.dxb.base.utils.MMKVManager

/**
 * token失效通知
 */
@RuntimeMarker
data class DisableTokenMsgBean(val oldtoken:String = MMKVManager.getFingerprintToken())
