/*
 * Pairs a uuidToken with newpwd; data class gives value-based equality.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

@RuntimeMarker
data class ResetLocalPasswordMsgBeanThree(
    val uuidToken: String,
    val newpwd: String
) {}
