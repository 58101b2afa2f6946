package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

/**
 * 网络参数数据类
 */
@RuntimeMarker
data class ChangeOrderAmountEntity(
    val defaultAmount: String,
    val enableAmount: String,
    val maxAmount: String,
    val minAmount: String,
    val orderPassword: String,
    val orderPasswordToken: String,
    val lastPrice: String,
    val buyUnit: String,
    val sellUnit: String
)
