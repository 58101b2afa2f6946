/*
 * Request body for a paged condition-order list; page, pageSize and status are passed as strings,
 * not numbers.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker
import com.brilanor.dxb.base.utils.MMKVManager

/**
 * Defaults run on each construction, so omitted fields take the current stored account and
 * appInfo, plus a fresh millisecond requestId.
 */
@RuntimeMarker
data class ConditionOrderListMsgBean(
    val accountCode: String = MMKVManager.getFundAccount(),
    val fundCode: String,
    val page: String,
    val pageSize: String,
    val requestId: String = System.currentTimeMillis().toString(),
    val appInfo: String = MMKVManager.appInfo,
    val status: String
)
