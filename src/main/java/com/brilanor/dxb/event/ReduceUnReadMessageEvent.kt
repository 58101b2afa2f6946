package com.brilanor.dxb.event

/**
 * 消息中心 消息设置为已读事件
 */
class ReduceUnReadMessageEvent
