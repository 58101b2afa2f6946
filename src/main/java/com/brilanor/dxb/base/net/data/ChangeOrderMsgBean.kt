package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker
import app.util.AppUtils
import app.util.NetworkInfo
import com.brilanor.dxb.base.utils.MMKVManager

//改单消息
@RuntimeMarker
data class ChangeOrderMsgBean(
    val accountCode: String = MMKVManager.getFundAccount(), //资金账号

    val deviceUuid:String=  AppUtils.getDeviceIdMd5(),
    val entrustAmount: String?,
    val entrustNo: String?,
    val entrustPrice: String?,
    val entrustType: String?,
    val fundCode: String?,
    val ip:String=  NetworkInfo.getIpAddress(),//设备ip
    val macAddress:String = MMKVManager.getPhoneNo(),//设备的mac地址
    val securityCode: String?,//证券代码
    val securityExchange: String?,
    val securityName: String?,//证券名称
    val orderId: String?,
    val password: String?,//密码
    val passwordType: String?,//密码类型
    val token:String= MMKVManager.getAccessToken(),
)
