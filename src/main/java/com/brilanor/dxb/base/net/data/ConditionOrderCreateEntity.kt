/*
 * Immutable record of an id plus alert and alertMsg strings, all required.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

@RuntimeMarker
data class ConditionOrderCreateEntity(
    val id: String,
    val alert: String,
    val alertMsg: String,
)
