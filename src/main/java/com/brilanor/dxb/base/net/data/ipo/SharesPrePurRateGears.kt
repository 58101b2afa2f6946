/*
 * Carries one buy tier for a pre-purchase as a serializable value, with BigDecimal limits,
 * multiples and rates; isSelected is the only mutable field, so selection can change without
 * rebuilding the object.
 */
package com.brilanor.dxb.base.net.data.ipo

import app.constants.RuntimeMarker
import java.io.Serializable
import java.math.BigDecimal

/**
 * describe : 买入档位
 */
@RuntimeMarker
data class SharesPrePurRateGears(
    val maxMultiple: BigDecimal,
    val minMultiple: BigDecimal,
    val quota: BigDecimal,
    val purchaseType: String,
    val financingScale: BigDecimal,
    val group: String,
    val minAssets: BigDecimal,
    val multiple: BigDecimal,
    val purchaseQuota: BigDecimal,
    val rates: BigDecimal,
    var isSelected: Boolean
) : Serializable {

    /**
     * Changes this instance in place, so every holder of the same reference sees it unselected.
     */
    fun resetSelect(){
        isSelected=false
    }

    override fun toString(): String {
        return "SharesPrePurRateGears(maxMultiple=$maxMultiple, minMultiple=$minMultiple, quota=$quota, purchaseType='$purchaseType', financingScale=$financingScale, group='$group', minAssets=$minAssets, multiple=$multiple, purchaseQuota=$purchaseQuota, rates=$rates, isSelected=$isSelected)"
    }
}
