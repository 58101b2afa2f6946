package com.brilanor.dxb.base.net.data

import app.core.common.annotation.marker.Keep

/**
 * Wraps the tag list; an empty types list means no tags to show.
 */
@Keep
data class MessageTagsEntity(
    val types: List<MessageTagsListEntity>
)
