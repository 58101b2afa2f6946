/*
 * Wraps a list of tag entries, each a MessageTagsListEntity, under types.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

@RuntimeMarker
data class MessageTagsEntity(
    val types: List<MessageTagsListEntity>
)
