/*
 * A mutable holder for an order's fields. Every field is a String that starts empty, and @JvmField
 * exposes each one to Java as a plain field with no getter or setter. Callers set only the fields
 * their call uses; the rest stay empty.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

/**
 * An order as the confirm dialog shows it and the order, change, cancel and condition-order calls
 * send it. entrustBs "1" buys, "2" sells; passwordType is "ORIGINAL" or "TOKEN".
 */
@RuntimeMarker
class SellConfirmEntity {
    @JvmField var tradeType: String = ""
    @JvmField var entrustNo: String = ""
    @JvmField var entrustAmount: String = ""
    @JvmField var entrustPrice: String = ""
    @JvmField var entrustType: String = ""
    @JvmField var entrustProp: String = ""
    /**
     * Nothing here checks the value; only "1" and "2" have a meaning in the class comment.
     */
    @JvmField var entrustBs: String = ""
    @JvmField var securityNameToShow: String = ""
    @JvmField var securityName: String = ""
    @JvmField var securityCode: String = ""
    @JvmField var securityExchange: String = ""
    @JvmField var securitiesNum: String = ""
    @JvmField var securitiesPrice: String = ""
    @JvmField var referenceAmount: String = ""
    @JvmField var tradeAmount: String = ""
    @JvmField var fundCode: String = ""
    @JvmField var password: String = ""
    /**
     * Tells how to read password. Both fields are plain strings and are not checked against each
     * other.
     */
    @JvmField var passwordType: String = ""
    @JvmField var orderId: String = ""
    @JvmField var currency: String = ""
    @JvmField var darkFlag: String = ""
    @JvmField var darkProtocol: String = ""
    @JvmField var date: String = ""
    /**
     * The con* fields describe a condition order's trigger and effect time. Like every field, they
     * start empty until a caller sets them.
     */
    @JvmField var conType: String = ""
    @JvmField var conTriggerPrice: String = ""
    @JvmField var conTriggerTime: String = ""
    @JvmField var conEffectTimeType: String = ""
    @JvmField var estimatedProfitText: String = ""
    @JvmField var entrustSecurityCode: String = ""
    @JvmField var entrustSecurityExchange: String = ""
    @JvmField var entrustSecurityName: String = ""
}
