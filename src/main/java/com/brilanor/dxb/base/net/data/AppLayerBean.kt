/*
 * Immutable data class of non-nullable string fields plus one nested SendParams, marked with
 * RuntimeMarker; Kotlin derives equals, hashCode, copy and componentN from every property.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

@RuntimeMarker
data class AppLayerBean(
    val always: String,
    val content: String,
    val createTime: String,
    val failMsg: String,
    val id: String,
    val lastLayerTime: String,
    val layerStatus: String,
    val messageKey: String,
    val optimistic: String,
    val redirectRule: String,
    val redirectUrl: String,
    val sendParams: SendParams,
    val status: String,
    val templateId: String,
    val title: String,
    val updateTime: String,
    val userNo: String
)
