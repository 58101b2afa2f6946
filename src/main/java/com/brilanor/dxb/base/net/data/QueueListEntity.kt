/*
 * Pairs a direction string with orders held as lists of string lists.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

@RuntimeMarker
data class QueueListEntity(
    val direction: String,
    val orderArray: List<List<String>>
)
