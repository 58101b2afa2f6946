/*
 * Serializable holder that carries a mutable list of function list items as one object.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker
import java.io.Serializable

@RuntimeMarker
data class FunctionDataWrapper(

    val mFunctionListItemData: MutableList<FunctionListItemEntity>

):Serializable
