/*
 * Holds a token grant: access and refresh tokens, their type, lifetime, scope, user name and an
 * ExtBean.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

@RuntimeMarker
data class GatewayBean(
    val access_token: String,
    val token_type: String,
    val refresh_token: String,
    val expires_in: String,
    val scope: String,
    val username: String,
    val ext: ExtBean,
)
