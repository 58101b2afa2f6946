/*
 * Pairs a reset_pwd_token with a has_fund_account flag, both non-null strings.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

@RuntimeMarker
data class ResetLocalPasswordBeanOne(
    val has_fund_account: String,
    val reset_pwd_token: String
)
