/*
 * Immutable, serializable record of a stock's name, code and type, all strings.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker
import java.io.Serializable

@RuntimeMarker
data class StockListEntity (
    val name:String,
    val code:String,
    val type:String
) : Serializable
