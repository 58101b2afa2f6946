package com.brilanor.dxb.base.net.data.ipo

import app.constants.RuntimeMarker
import java.io.Serializable

//优惠券列表数据
@RuntimeMarker
data class CouponListItem(
    val amount: String,
    val expiredTime: String,
    val id: String,
    val name: String,
    val status: String,//优惠状态
    val type: String,
    val unUseReason: String,
    val useRule: String
) : Serializable
