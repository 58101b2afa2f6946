/*
 * Paging values for a purchase list, page number and size, both sent as text.
 */
package com.brilanor.dxb.base.net.data.ipo

import app.constants.RuntimeMarker

@RuntimeMarker
public data class PageListPurchaseBean(
    val page:String,//页码
    val pageSize:String//每页多少条
)
