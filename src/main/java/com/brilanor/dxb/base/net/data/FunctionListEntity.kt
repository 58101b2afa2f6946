/*
 * Serializable container whose data field holds the function list items.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker
import java.io.Serializable

@RuntimeMarker
data class FunctionListEntity(

    val data:MutableList<FunctionListItemEntity>

):Serializable
