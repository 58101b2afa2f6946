/*
 * Holds the tradable buy and sell quantities as strings, and is Serializable.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker
import java.io.Serializable

@RuntimeMarker
data class EntrustNumberEntity(
    val buyUnit: String, //买入可交易的数量
    val sellUnit: String //卖出可交易的数量
) : Serializable
