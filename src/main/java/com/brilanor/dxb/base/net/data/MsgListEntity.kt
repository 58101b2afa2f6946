/*
 * Describes one row of a message list, where isRead arrives as a String while unread and type are
 * mutable fields defaulting to false and 0.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

@RuntimeMarker
data class MsgListEntity(
    val id: String,
    val bizMsgId: String,
    val sendTime: String,
    val title: String,
    val content: String,
    val isRead: String,
    val msgType: String,
    val msgSource: String,
    var unread: Boolean = false,
    var type: Int = 0
)
