package com.brilanor.dxb.base.net.data

import shared.core.app.base.annotation.Keep

/**
 * Balance stays a String; only field is mutable, so copies can relabel it.
 */
@Keep
data class T0Beans(
    val balance: String,
    var field: String,
    val name: String
)
