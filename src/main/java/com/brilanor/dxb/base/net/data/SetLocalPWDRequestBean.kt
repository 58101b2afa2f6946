/*
 * Wraps a single non-null localPwd string in an immutable data class.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

@RuntimeMarker
data class SetLocalPWDRequestBean(
    val localPwd: String,
)
