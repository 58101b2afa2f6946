package com.brilanor.dxb.event

/**
 * socket断开重连成功
 */
class SocketReconnectSuccessEvent
