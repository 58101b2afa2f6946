/*
 * Immutable holder of five required strings: phoneNo, countryCode, smscode, email and identityNo.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

@RuntimeMarker
data class SetTradePWDStep1RequestBean(
    val phoneNo: String,
    val countryCode: String,
    val smscode: String,
    val email: String,
    val identityNo: String,
)
