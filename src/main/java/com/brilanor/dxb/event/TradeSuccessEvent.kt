package com.brilanor.dxb.event

/**
 * 交易成功事件
 */
class TradeSuccessEvent
