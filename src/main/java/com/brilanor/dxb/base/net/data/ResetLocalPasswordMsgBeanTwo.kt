/*
 * Pairs a uuidToken with identityNo as two read-only strings.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

@RuntimeMarker
data class ResetLocalPasswordMsgBeanTwo(
    val uuidToken: String,
    val identityNo: String
) {}
