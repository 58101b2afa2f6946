/*
 * Carries one message with title, content, layer path references, redirect target and mode.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker
import java.io.Serializable

/**
 * It is Serializable, and only the two layer path fields are mutable.
 */
@RuntimeMarker
data class MessageEntity(
    val id: String,
    val title: String,
    val content: String,
    var layerPathFileId: String,
    var layerPathUrl: String,
    val redirectUrl: String,
    val mode: String
) : Serializable
