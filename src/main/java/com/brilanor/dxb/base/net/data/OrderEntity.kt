/*
 * Holds one order's price, volume and order count, each as a String.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

@RuntimeMarker
data class OrderEntity (
    val price:String,
    val volume:String,
    val numberOfOrders:String
)
