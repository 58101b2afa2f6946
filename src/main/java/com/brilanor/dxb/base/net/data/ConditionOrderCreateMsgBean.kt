/*
 * Request body for creating a condition order. Account, phone, app info and a hashed device id are
 * filled from local storage each time a bean is built, so callers normally pass only amount, side,
 * price, fund code and the password object.
 */
package com.brilanor.dxb.base.net.data

import com.brilanor.dxb.base.utils.MMKVManager
import app.constants.RuntimeMarker
import app.util.AppUtils

/**
 * Defaults run per construction: requestId is the current time in milliseconds as text, so two
 * beans created within the same millisecond get the same id.
 */
@RuntimeMarker
data class ConditionOrderCreateMsgBean (
    val accountCode: String = MMKVManager.getFundAccount(),

    val conValidTime: String = "",

    val bussinessType: String = "",

    val deviceUuid: String = AppUtils.getDeviceIdMd5(),          //设备号

    val entrustAmount: String,          //委托数量

    val entrustBs: String,

    val entrustPrice: String,          //委托价格

    val entrustSecurityCode: String = "",          //委托股票代码

    val entrustSecurityExchange: String = "",          //委托股票所属市场

    val entrustSecurityName: String = "",          //委托股票名称

    val triggerPrice: String = "",

    val triggerTime: String = "",

    val fundCode: String,          //资金账户

    val mobile: String = MMKVManager.getPhoneNo(),          //手机号

    val conditionRequest: OrderPassWord,          //交易密码

    val appInfo: String = MMKVManager.appInfo,

    val requestId: String = System.currentTimeMillis().toString(),
)
