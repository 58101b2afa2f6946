package com.brilanor.dxb.base.net.data

/**
 * 不需要响应内容的请求返回数据填充
 */
class EmptyBean
