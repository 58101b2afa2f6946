/*
 * Pairs a reassignable currency string with a mutable ArrayList of T0Beans entries.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

@RuntimeMarker
data class T0FundBean(
    var currency: String,
    val params: ArrayList<T0Beans>
)
