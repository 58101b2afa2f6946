/*
 * Pairs a uuidToken string with a newpwd string in immutable form.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

@RuntimeMarker
data class SetTradePWDStep2RequestBean(
    val uuidToken: String,
    val newpwd: String,
)
