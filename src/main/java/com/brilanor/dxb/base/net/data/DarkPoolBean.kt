/*
 * Holds one stock's darkDisk trading times, signing rate and subscription multiple as a
 * SharesHomeCommonBean subtype.
 */
package com.brilanor.dxb.base.net.data

import com.brilanor.dxb.base.net.data.ipo.SharesHomeCommonBean

/**
 * The first six arguments are required; the rest default to null, and status defaults to 0.
 */
class DarkPoolBean(
    var darkDisk: String?,
    var darkDiskTradeTime: String?,
    var oneHandSigningRate: Double,
    var stockCode: String?,
    var stockName: String?,
    // 认购倍数
    var subscriptionMultiple: Double,
    var tradeTime: String? = null,
    // 结束交易时间
    var darkDiskTradeEndTime: String? = null,
    // 上市日
    var depositDate: String? = null,
    var synStatus: String? = null,
    var status:Int? = 0,

    var querySnapshotEntity: QuerySnapshotEntity? = null,

    ) : SharesHomeCommonBean()
