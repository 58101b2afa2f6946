/*
 * Carries the purchasable amount with its maximum, minimum and default, each kept as text.
 */
package com.brilanor.dxb.base.net.data.ipo

import app.constants.RuntimeMarker

@RuntimeMarker
public data class EnableAmountEntity (
    val enableAmount:String,//可申购/认购金额
    val maxAmount:String,//最大额度
    val minAmount:String,//最小额度
    val defaultAmount:String)
