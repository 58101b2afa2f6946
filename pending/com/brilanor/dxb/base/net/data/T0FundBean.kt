package com.brilanor.dxb.base.net.data

import shared.core.app.base.annotation.Keep

/**
 * Groups T0Beans entries under one currency; currency is reassignable after parsing.
 */
@Keep
data class T0FundBean(
    var currency: String,
    val params: ArrayList<T0Beans>
)
