package com.brilanor.dxb.base.net.data.ipo

import app.constants.RuntimeMarker
import java.io.Serializable

//广告页面列表返回
@RuntimeMarker
data class BannerBean (
    val campaignCode: String,
    val campaignName: String,
    val createTime: String,
    val effectTime: String,
    val expiryTime: String,
    val id: String,
    val jumpLink: String,
    val optimistic: String,
    val picAddress: String,
    var updateTime: String
) : Serializable
