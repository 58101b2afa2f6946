/*
 * Because riskLevel is a var, equals and hashCode follow its current value.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

@RuntimeMarker
data class SafeInfoBean(
    var riskLevel: String,  //风险等级标识
    val debt: String        //负债总额
) {
}
