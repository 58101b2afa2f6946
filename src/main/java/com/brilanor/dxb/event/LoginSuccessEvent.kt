package com.brilanor.dxb.event

/**
 * 登录成功
 */
class LoginSuccessEvent
