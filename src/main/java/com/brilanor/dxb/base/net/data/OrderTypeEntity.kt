/*
 * Holds an order type's code and name, plus a mutable checked flag that defaults to false.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

@RuntimeMarker
data class OrderTypeEntity(@JvmField val code: String,
                           @JvmField val name: String,
                           @JvmField var checked: Boolean = false
)
