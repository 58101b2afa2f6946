/*
 * Event carrying one Boolean, isShow, assigned once from the constructor argument.
 */
package com.brilanor.dxb.event

/**
 * 前后台切换事件
 */
class ForegroundEvent constructor(isShow: Boolean) {
    val isShow: Boolean

    init {
        this.isShow = isShow
    }

}
