package com.brilanor.dxb.base.net.data.ipo

import app.constants.RuntimeMarker
import java.io.Serializable

//优惠券列表数据
@RuntimeMarker
data class CouponListData(val preferentials: List<CouponListItem>) : Serializable
