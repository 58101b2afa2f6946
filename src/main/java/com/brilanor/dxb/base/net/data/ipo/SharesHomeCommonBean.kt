/*
 * Open serializable base class whose subclasses inherit mutable start and end millis, their
 * display strings, and two stop flags that default to true.
 */
package com.brilanor.dxb.base.net.data.ipo

import java.io.Serializable

/**
 * 新股首页 实体类
 */
open class SharesHomeCommonBean : Serializable {
    var startMillis: Long = 0L
    var endMillis: Long = 0L
    var startMillisStr: String = ""
    var endMillisStr: String = ""
    var isStartStop: Boolean = true
    var isEndStop: Boolean = true
}
