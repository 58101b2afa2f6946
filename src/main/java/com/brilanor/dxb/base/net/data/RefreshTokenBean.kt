/*
 * Builds a refresh-token request body. The refresh_token default calls
 * MMKVManager.getRefreshToken() each time a bean is created without one.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker
import com.brilanor.dxb.base.utils.MMKVManager

@RuntimeMarker
data class RefreshTokenBean(
    val client_id: String = "YOUR_CLIENT_ID",
    val client_secret: String = "YOUR_CLIENT_SECRET",
    val grant_type: String = "refresh_token",

    val refresh_token: String = MMKVManager.getRefreshToken(),
)
