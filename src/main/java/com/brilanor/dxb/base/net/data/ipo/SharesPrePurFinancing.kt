/*
 * Immutable serializable value holding a BigDecimal application fee, a cutoff time, begin and end
 * dates as strings, and an integer day count.
 */
package com.brilanor.dxb.base.net.data.ipo

import app.constants.RuntimeMarker

import java.io.Serializable
import java.math.BigDecimal

@RuntimeMarker
data class SharesPrePurFinancing (
    val applicationfee: BigDecimal, // 申购手续费
    val cutofftime: String,         // 截止时间
    val datebegins: String,         // 开始日期
    val dateends: String,           // 结束日期
    val day: Int                    // 融资天数|占款天数

) : Serializable
