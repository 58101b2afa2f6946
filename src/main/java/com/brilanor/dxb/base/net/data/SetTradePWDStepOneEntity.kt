/*
 * Immutable data class carrying a single non-null reset_trd_pwd_token string value.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

@RuntimeMarker
data class SetTradePWDStepOneEntity(
    val reset_trd_pwd_token: String,
)
