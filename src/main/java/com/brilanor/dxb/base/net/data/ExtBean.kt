/*
 * Holds a flat set of account status flags, dates and identifiers, all typed as String. Only
 * cust_param may be null, and no field has a default, so every other value must be present.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

/**
 * The need/is flag fields are strings, so checks must compare text values rather than treat them
 * as booleans.
 */
@RuntimeMarker
data class ExtBean(
        val needTradePwd: String,
        val isFrozen: String,
        val msg: String, val openUrl: String, val needBind: String,
        val warning_days: String, val expiry_date: String,
        val fund_account: String,
        val needOpenAcc: String,
        val needQueryAcc: String,
        val cust_param: String?,
        val hsLoginStatus: String,
        val needConTraPwd: String,
        val needSetTraPwd: String,
        val custType: String,
        val needSignContract: String,
        val branch_no: String,
        val expiry_days: String
)
