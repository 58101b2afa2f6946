/*
 * Pairs a direction string with its broker queue, a nullable list of string rows.
 */
package com.brilanor.dxb.base.net.data

data class DirectionQueueEntity(
    val brokerQueue: MutableList<List<String>>?,
    val direction: String
)
