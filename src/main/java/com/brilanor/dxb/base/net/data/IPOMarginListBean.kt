/*
 * Holds an optional purchase count and a margin amount that defaults to zero, and is Serializable.
 */
package com.brilanor.dxb.base.net.data

import java.io.Serializable
import java.math.BigDecimal

class IPOMarginListBean(
    var purchaseNum: Int?,
    var maggin: BigDecimal = BigDecimal.ZERO,
) : Serializable
