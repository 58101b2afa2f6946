/*
 * Immutable data holder of ten string values, where only entrustSecurityCode may be null.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

/**
 * As a data class, equality, hashing and copy use all ten values.
 */
@RuntimeMarker
data class SendParams(
    val sharesName: String,
    val quantityAllotted: String,
    val remark: String,
    val tradingDate: String,
    val realname: String,
    val sex: String,
    val entrustSecurityCode: String?,
    val keyword1: String,
    val keyword2: String,
    val keyword3: String
)
