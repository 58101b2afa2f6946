/*
 * Holds a broker's pop, code and name; showTag is the only mutable field and defaults to false.
 */
package com.brilanor.dxb.base.net.data

data class BrokerEntity(
    val pop: String,
    val code: String,
    val name: String,
    var showTag: Boolean = false
)
