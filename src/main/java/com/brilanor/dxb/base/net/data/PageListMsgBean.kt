/*
 * Carries a message type together with a page number and page size, all passed as strings.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

@RuntimeMarker
data class PageListMsgBean(
        val msgType: String,
        val page: String,
        val pageSize: String
)
