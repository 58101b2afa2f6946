/*
 * Wraps one requestId string in a single-field data class.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

@RuntimeMarker
data class QuoteRequestBean(
    val requestId: String
)
