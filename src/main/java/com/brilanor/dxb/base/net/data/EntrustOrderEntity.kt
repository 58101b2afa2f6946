/*
 * Holds one entrust order record as a Java-serializable data class, with amounts, prices and times
 * all kept as strings. Properties declared with val are fixed at construction, while every
 * property from entrustStatusDetail onward is a var and can be reassigned later.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker
import java.io.Serializable

/**
 * Every constructor argument must be supplied except currency and isDark, which have defaults.
 * orderPasswordToken is the only property that accepts null.
 */
@RuntimeMarker
data class EntrustOrderEntity(
    val businessAmount: String,
    val businessBalance: String,
    val businessPrice: String,
    val entrustAmount: String,
    val entrustBs: String,
    val entrustNo: String,
    val entrustPrice: String,
    val entrustProp: String,
    val entrustStatus: String,
    val entrustTime: String,
    val id: String,
    val originalAmount: String,
    val securityCode: String,
    val securityCodeTitle: String,
    val securityExchange: String,
    val securityName: String,
    val sessionType: String,
    val currency: String = "",
    var entrustStatusDetail: String,
    var fundCode: String,
    var orderStatus: Int,
    var textStatusColor: Int,
    var defaultAmount: String,
    var enableAmount: String,
    var maxAmount: String,
    var minAmount: String,
    var password: String,
    var passwordType: String,
    var orderPassword: String,
    var orderPasswordToken: String?,
    var buyUnit: String,
    var sellUnit: String,
    var lastPrice: String,
    var isDark: Boolean = false,
    var tradeDirection: String,
    var entrustBizType:String
) : Serializable
