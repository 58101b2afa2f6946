package com.brilanor.dxb.event

/**
 * 需要刷新持仓列表
 */
class NeedRefreshPositionListEvent
