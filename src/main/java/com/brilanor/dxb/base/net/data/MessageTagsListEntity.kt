/*
 * Holds one tag as a description and a key, with a selected flag that defaults to false and can be
 * changed later.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

@RuntimeMarker
data class MessageTagsListEntity(
    val desc: String,
    val key: String,
    var selected: Boolean = false
)
