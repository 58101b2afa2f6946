package com.brilanor.dxb.event

/**
 * 未读消息事件
 */
class UnReadMessageEvent(val unReadCount: Int)
