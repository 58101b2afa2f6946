/*
 * Holds one flag saying whether a local password still needs setting.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

@RuntimeMarker
data class CheckPWDEntity(
    val needSetLocalPwd: Boolean
)
