/*
 * Describes one security by its code, name and exchange forms, plus a background drawable id.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker
import java.io.Serializable

/**
 * Only bgDrawable is a var, so it alone can change after construction.
 */
@RuntimeMarker
data class FullTextEntity(
    val securityCode: String,
    val securityCodeTitle: String,
    val securityExchange: String,
    val securityExchangeComplex: String,
    val securityExchangeShort: String,
    val securityName: String,
    var bgDrawable: Int
): Serializable
