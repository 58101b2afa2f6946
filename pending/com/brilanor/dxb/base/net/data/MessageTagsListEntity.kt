package com.brilanor.dxb.base.net.data

import app.core.common.annotation.marker.Keep

/**
 * The selected flag defaults to false and is mutable, so selection state lives on the shared
 * instance.
 */
@Keep
data class MessageTagsListEntity(
    val desc: String,
    val key: String,
    var selected: Boolean = false
)
