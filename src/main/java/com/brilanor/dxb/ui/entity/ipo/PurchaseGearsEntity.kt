/*
 * Holds one purchase gear: hand count, share count, amount and selection flag, all nullable.
 */
package com.brilanor.dxb.ui.entity.ipo

import java.io.Serializable
import java.math.BigDecimal

class PurchaseGearsEntity : Serializable {
    var handNum: Int? = null
    var sharesNumber: Int? = null
    var sharesPurchaseAmount: BigDecimal? = null
    var isSelected: Boolean? = false
}
