package com.brilanor.dxb.base.net.data.ipo

import app.constants.RuntimeMarker

//优惠卷使用时候的参数
@RuntimeMarker
data class CouponInfoBean(
    val sharesCode: String,
    val purchaseType: String,
    val handNum: String,
    val purchaseId: String
)
