/*
 * Reusable date holder; clean restores each constructor default, including formatDate's "00/00".
 */
package com.brilanor.dxb.base.net.data

class DateFormatProcessBean(
    var date: String = "",
    var timeMillis : Long = 0L,
    var formatDate: String = "00/00"
){
    fun clean(){
        date = ""
        timeMillis = 0L
        formatDate = "00/00"
    }
}
