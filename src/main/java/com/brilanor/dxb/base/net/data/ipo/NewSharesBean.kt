/*
 * Pairs purchase and subscription counts, kept as text, with their item lists, both declared
 * non-null.
 */
package com.brilanor.dxb.base.net.data.ipo

import app.constants.RuntimeMarker

@RuntimeMarker
public data class NewSharesBean (
    val countPurchase:String,//申购条目数
    val countSubscribe:String,//认购条目数
    val countWaitPurchase:String,//待缴款个数
    val countWaitSubscribe:String,//待认购个数
    val purchaseList:ArrayList<SharesPurchaseBean>,//申购列表
    val subscribeList:ArrayList<SharesSubscribeBean>//认购列表
)
