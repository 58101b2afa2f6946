/*
 * Carries a login refresh result as strings. Only cust_param may be null, and five flags
 * (needOpenAcc, needQueryAcc, hsLoginStatus, needConTraPwd, needSetTraPwd) are var, so they can
 * change after construction.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

@RuntimeMarker
data class RefreshHsLoginBean(
    val openUrl: String,
    val needBind: String,
    val warning_days: String,
    val expiry_date: String,
    val fund_account: String,
    var needOpenAcc: String,
    var needQueryAcc: String,
    val cust_param: String?,
    var hsLoginStatus: String,   // 是否已登录
    var needConTraPwd: String,   // 是否需要确认交易密码
    var needSetTraPwd: String,     // 是否需要设置交易密码
    val needSignContract: String,
    val branch_no: String,
    val custType: String,
    val expiry_days: String
)
