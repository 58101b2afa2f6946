/*
 * Mutable date holder with raw, display and millisecond forms; clean restores every constructor
 * default so one instance can be reused.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

@RuntimeMarker
data class DateFormatBean(
    var date: String = "",
    var timeToShow: String = "",
    var dateToShow: String = "",
    var timeMillis : Long = 0L,
    var formatDate: String = ""
){
    fun clean(){
        date = ""
        timeToShow = ""
        dateToShow = ""
        timeMillis = 0L
        formatDate = ""
    }
}
