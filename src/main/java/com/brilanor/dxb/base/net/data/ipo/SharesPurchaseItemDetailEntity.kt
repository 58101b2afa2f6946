/*
 * Holds the details of one share purchase record as a value object, with money amounts kept as
 * BigDecimal and times kept as strings. Implementing Serializable lets an instance be written
 * whole by Java serialization, since every field type is serializable.
 */
package com.brilanor.dxb.base.net.data.ipo

import app.constants.RuntimeMarker
import java.io.Serializable
import java.math.BigDecimal

/**
 * Only the last four properties are mutable and have defaults. Callers may omit them, getting
 * empty strings and a zero deposit, and set them later. equals, hashCode and copy still include
 * them.
 */
@RuntimeMarker
data class SharesPurchaseItemDetailEntity(
    val buyHandCount: Int,
    val cashAmount: BigDecimal,
    val clientId: Int,
    val clientName: String,
    val clientPhone: String,
    val createTime: String,
    val failRemark: String,
    val fundAccount: String,
    val id: Long,
    val loanAmount: BigDecimal,
    val loanDay: Int,
    val loanMultiple: BigDecimal,
    val loanRate: BigDecimal,
    val loanServiceFee: BigDecimal,
    val loanWaitendTime: String,
    val optimistic: Int,
    val purGroup: String,
    val purchaseAmount: BigDecimal,
    val purchaseFlag: String,
    val purchaseServiceFee: BigDecimal,
    val purchaseTime: String,
    val purchaseTotalAmount: BigDecimal,
    val purchaseType: Int,
    val quantityAllotted: Int,
    val sharesCode: String,
    val sharesId: String,
    val status: Int,
    val stockCode: String,
    val stockName: String,//股票名称
    val sharesName: String,
    val synStatus: String,
    val sysFlowNo: String,
    val totalSharesNum: Int,
    val updateTime: String,
    val canCancel: String,
    val source: String,//申购来源渠道
    var preferentialAmount: String = "",
    var preferentialId: String = "",
    var useOffsetType: String = "",
    var deposit: BigDecimal = BigDecimal.ZERO
) : Serializable
