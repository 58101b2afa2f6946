/*
 * Carries only the reset_pwd_token, as one non-null string field.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

@RuntimeMarker
data class ResetLocalPasswordBeanTwo(
    val reset_pwd_token: String
)
