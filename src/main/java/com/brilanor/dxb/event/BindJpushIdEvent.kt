package com.brilanor.dxb.event

/**
 * 绑定JPushId
 */
class BindJpushIdEvent
