package com.brilanor.dxb.event

/**
 * 撤单事件
 */
class CancelOrderRefreshEvent
