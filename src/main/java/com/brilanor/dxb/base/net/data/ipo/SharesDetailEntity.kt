/*
 * Holds the detail fields of one share offering as a serializable class of read-only properties.
 * Every field except id, which is an Int, is a String, including the flags and timestamps. Callers
 * therefore parse the dates and interpret the flag values themselves.
 */
package com.brilanor.dxb.base.net.data.ipo

import app.constants.RuntimeMarker

import java.io.Serializable

/**
 * It is a plain class rather than a data class, so it gets no generated equals, hashCode, toString
 * or copy.
 */
@RuntimeMarker
class SharesDetailEntity(
    val cashOfferingEnd: String,
    val companyProfile: String,// 公司简介
    val cornerstoneInvestor: String,
    val createTime: String,
    val expectedOfferingTime: String,
    val financingOfferingEnd: String,
    val financingPurchaseFlag: String,//  是否可融资
    val id: Int,
    val industry: String,
    val marketValue: String,
    val oneHandFlag: String,
    val optimistic: String,
    val promiseInfo: String,
    val sharesCode: String,
    val sharesCompanyName: String,
    val sharesEngName: String,// 名称(英)
    val sharesName: String,
    val sponsorInfo: String,// SPONSORS
    val stockCode: String,
    val stockName: String,
    val subscribeDescription: String,
    val subscribeEnd: String,
    val subscribeFlag: String,// 是否订阅
    val subscribeStart: String,
    val tipsFlag: String,// 办理流程
    val updateTime: String,
) : Serializable
