/*
 * Immutable holder of three required strings: validtype, phoneNo and countryCode.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

@RuntimeMarker
data class SendSmsMsgBean(
    val validtype: String,
    val phoneNo: String,
    val countryCode: String
)
