/*
 * Immutable data class carrying phone number, SMS code and country code.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

@RuntimeMarker
data class ResetLocalPasswordMsgBeanOne(
    val phoneNo: String,
    val smscode: String,
    val countryCode: String
) {}
