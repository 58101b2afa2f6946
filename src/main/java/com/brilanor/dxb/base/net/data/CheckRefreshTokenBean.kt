/*
 * Carries a refresh token, defaulting to MMKVManager.getRefreshToken() read at each construction.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker
import com.brilanor.dxb.base.utils.MMKVManager

@RuntimeMarker
data class CheckRefreshTokenBean(
    val refreshTokenValue: String = MMKVManager.getRefreshToken()
)
