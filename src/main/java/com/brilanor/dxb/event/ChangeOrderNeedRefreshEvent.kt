package com.brilanor.dxb.event

/**
 * 改单事件
 */
class ChangeOrderNeedRefreshEvent
