/*
 * Holds the details of one share offering as mutable properties that are all set through the
 * constructor, and implements Serializable so an instance can be written and read back whole
 * through Java serialization.
 */
package com.brilanor.dxb.ui.entity.ipo

import java.io.Serializable

/**
 * No parameter has a default, so callers must supply all of them; only id and optimistic are Int,
 * and every flag and time is kept as a String.
 */
class SharesDetailEntity(
    var cashOfferingEnd: String,
    var companyProfile: String,
    var cornerstoneInvestor: String,
    var createTime: String,
    var expectedOfferingTime: String,
    var financingOfferingEnd: String,
    var financingPurchaseFlag: String,
    var id: Int,
    var industry: String,
    var marketValue: String,
    var oneHandFlag: String,
    var optimistic: Int,
    var promiseInfo: String,
    var sharesCode: String,
    var sharesCompanyName: String,
    var sharesEngName: String,
    var sharesName: String,
    var sponsorInfo: String,
    var stockCode: String,
    var stockName: String,
    var subscribeDescription: String,
    var subscribeEnd: String,
    var subscribeFlag: String,
    var subscribeStart: String,
    var tipsFlag: String,
    var updateTime: String
):Serializable
