/*
 * Describes one fund entry whose display name, image, checked and isT0 fields stay mutable, and
 * which is Serializable.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

import java.io.Serializable

/**
 * Only securityExchange may be null, and isT0 defaults to false when omitted.
 */
@RuntimeMarker
data class FundListBean(
    val assetProp: String,
    val fundCode: String,
    val securityExchange: String?,
    val status: String,
    val statusMsg: String,
    var showName: String,
    var showNameShort: String,
    var imageRes: Int,
    var checked: Boolean,
    var isT0: Boolean = false,
    val riskLevel: String,
    val debt: Double
) : Serializable
