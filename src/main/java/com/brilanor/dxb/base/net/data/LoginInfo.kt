/*
 * Holds a signed-in user's profile and membership fields as a data class, with every property
 * nullable so any field may be missing.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

import java.util.ArrayList

/**
 * receiveStatus is the only list property; all other fields, including times and flags such as
 * isOld, are kept as strings.
 */
@RuntimeMarker
data class LoginInfo(
    val loginType :String?,
    val payload : String? ,
    val vipType :String? ,
    val uuid :String? ,
    val birthday :String? ,
    val nickName :String? ,
    val sex :String? ,
    val headimgurl :String? ,
    val phoneNo :String? ,
    val vipOpenTime :String? ,
    val receiveStatus :ArrayList<RightsReceivedBean>? ,
    val vipExpireTime :String? ,
    val vipOpenTimeShop :String? ,
    val vipExpireTimeShop :String? ,
    val isOld :String?,
    val equityUrl :String?,
)
