/*
 * Pairs a password String with a String giving its password type.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

@RuntimeMarker
data class OrderPassWord(
    val password:String,
    val passwordType:String
)
