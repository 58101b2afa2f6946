/*
 * Pairs a BigDecimal amount, which can be reassigned after construction, with a fixed Int
 * fundAccount, and is Serializable for Java object streams.
 */
package com.brilanor.dxb.base.net.data.ipo

import app.constants.RuntimeMarker

import java.io.Serializable
import java.math.BigDecimal

@RuntimeMarker
data class SharesPrePurHkAccount(
    var amount: BigDecimal,
    val fundAccount: Int
) : Serializable
