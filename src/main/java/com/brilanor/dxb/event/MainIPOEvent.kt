package com.brilanor.dxb.event

/**
 * 首页IPO
 */
class MainIPOEvent
