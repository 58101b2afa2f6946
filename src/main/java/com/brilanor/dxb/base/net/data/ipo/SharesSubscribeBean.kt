package com.brilanor.dxb.base.net.data.ipo

import app.constants.RuntimeMarker
import com.brilanor.dxb.base.net.data.DateFormatBean

/**
 * 股票认购中
 */
@RuntimeMarker
data class SharesSubscribeBean(
    var expectedOfferingTime: String, //预计发行时间
    var sharesCode: String,
    var sharesName: String,
    var stockCode: String,
    var stockName: String,
    var subscribeEnd: String,
    var subscribeStart: String,
    var dateFormatBean: DateFormatBean,
): SharesHomeCommonBean()
