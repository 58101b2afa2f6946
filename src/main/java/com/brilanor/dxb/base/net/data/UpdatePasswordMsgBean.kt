/*
 * Holds the old and new password as two required strings.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

@RuntimeMarker
data class UpdatePasswordMsgBean(
    val oldpwd:String,
    val newpwd:String,

    )
