/*
 * Holds one condition order record as plain values, mostly strings, with nullable fields where a
 * value may be absent; the var fields can be changed after construction.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker
import java.io.Serializable

/**
 * Serialization works because every field is a String or Int, and both types are serializable.
 */
@RuntimeMarker
data class ConditionOrderListEntity(
        val conDeadLineDate: String?,
        val conTriggerTime: String?,
        val createTime: String?,
        val conExpireTime: String?,
        val conStatus: String,
        val conType: String,
        val entrustAmount: String,
        var entrustBs: String,
        var entrustBusinessAmount: String?,
        val entrustBusinessBalance: String?,
        val entrustBusinessPrice: String?,
        val entrustLeftAmount: String,
        var entrustPrice: String?,
        var trigCondition: String?,
        var entrustSecurityCode: String,

        val entrustSecurityName: String,
        val conOrderNo: String,

        val id: String,
        var date: String,
        var securityExchange: String,
        var textColor: Int
) : Serializable
