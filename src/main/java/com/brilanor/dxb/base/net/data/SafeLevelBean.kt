/*
 * Carries one client's debt totals, fine interest and safety-level status as a single record.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

/**
 * debt is the only var, so reassigning it changes this instance's equals and hashCode results.
 */
@RuntimeMarker
data class SafeLevelBean(
    val clientId: Int,            //会员帐号
    var debt: Double,           //负债
    val debtTotal: Double,        //负债总额
    val fineInterest: Double,     //罚息
    val fineInterestScale: Double,//罚息比例
    val fundAccountNo: Int,       //资金帐号
    val level: String,            //安全水位状态
    val preFineInterest: Double   //预计罚息

) {}
