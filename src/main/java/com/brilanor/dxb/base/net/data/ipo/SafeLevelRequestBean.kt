/*
 * Immutable request value carrying a fund account number and a version string.
 */
package com.brilanor.dxb.base.net.data.ipo

import app.constants.RuntimeMarker

@RuntimeMarker
data class SafeLevelRequestBean(
    val fundAccountNo: String,
    val version: String
)
