/*
 * Holds one share subscription offering as text: company and stock names and codes, offering and
 * subscription times, flags and progress text. Being Serializable lets it pass whole through Java
 * serialization.
 */
package com.brilanor.dxb.ui.entity.ipo

import app.constants.RuntimeMarker
import java.io.Serializable

/**
 * All fields are non-null Strings with no defaults, so every value, flags and times included, must
 * be supplied when constructing.
 */
@RuntimeMarker
data class SharesSubscribeEntity(
    //现金发售结束
    var cashOfferingEnd: String,
    //公司概况
    var companyProfile: String,
    var cornerstoneInvestor: String,
    //预计发售时间
    var expectedOfferingTime: String,
    //融资发售截止
    var financingOfferingEnd: String,
    //融资申购标志
    var financingPurchaseFlag: String,
    //所属行业
    var industry: String,
    var marketValue: String,
    var oneHandFlag: String,
    var promiseInfo: String,
    //股票代号
    var sharesCode: String,
    //公司名称
    var sharesCompanyName: String,
    //英文全称
    var sharesEngName: String,
    //全称
    var sharesName: String,
    var sponsorInfo: String,
    var stockCode: String,
    //简称
    var stockName: String,
    //认购进度描述
    var subscribeDescription: String,
    var subscribeEnd: String,
    var subscribeFlag: String,
    var subscribeStart: String
):Serializable
