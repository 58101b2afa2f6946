/*
 * Serializable wrapper around a nullable, mutable list of condition order entries.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker
import java.io.Serializable

@RuntimeMarker
data class ConditionOrderEntity (
    val list: MutableList<ConditionOrderListEntity>?,
):Serializable
