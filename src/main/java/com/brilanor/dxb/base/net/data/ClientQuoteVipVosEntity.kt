/*
 * Immutable record linking a client to a product and its category, each given by both a code and a
 * display name.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

/**
 * All dates and times are kept as unparsed strings.
 */
@RuntimeMarker
data class ClientQuoteVipVosEntity(
    val category: String,
    val categoryName: String,
    val clientId: String,
    val createTime: String,
    val effectiveDate: String,
    val expiryDate: String,
    val fundAccount: Int,
    val id: Long,
    val product: String,
    val productName: String,
    val productNo: String,
    val updateTime: String
)
