package com.brilanor.dxb.base.net.data

import app.common.base.annotation.proguard.Keep

/**
 * Paging fields are strings, so page numbers are sent as text rather than integers.
 */
@Keep
data class PageListMsgBean(
        val msgType: String,
        val page: String,
        val pageSize: String
)
