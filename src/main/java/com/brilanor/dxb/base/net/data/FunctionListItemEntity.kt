/*
 * Serializable record for one function-list entry, with icon, name, id and target URL plus
 * optional string settings.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker
import java.io.Serializable

/**
 * Only icon is nullable; omitted optional fields default to empty strings, and only forwardUrl and
 * urlType can be reassigned.
 */
@RuntimeMarker
data class FunctionListItemEntity(
    val icon: Int?,

    val iconName:String,

    val iconId: String,

    var forwardUrl: String,

    var urlType: String,

    val id: String = "",

    val isAssemblyParam: String="",

    val placeSort: String= "",

    val state: String = "",

    val pictureUrl: String = "",

    val androidMinVersion: String = "",

    val showSwitch: String = "",

    val custWhiteKey: String = "",

    val iconType: String = "",

    val gifPictureUrl: String = "",

    ): Serializable
