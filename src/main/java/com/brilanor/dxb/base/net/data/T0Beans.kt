/*
 * Holds balance and name strings plus a field string that can be reassigned.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

@RuntimeMarker
data class T0Beans(
    val balance: String,
    var field: String,
    val name: String
)
