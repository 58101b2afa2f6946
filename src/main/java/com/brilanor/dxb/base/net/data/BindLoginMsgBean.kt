package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

/**
 * @description:绑定登录信息
 */
@RuntimeMarker
data class BindLoginMsgBean(
    val phoneNo: String,
    val smsCode: String,
    val trdId: String,
    val loginType: String,
    val headimgurl : String,//头像
    val nickname : String,//昵称
    val sex : String//性别
){

}
