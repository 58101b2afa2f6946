/*
 * One page of purchase item records with its paging counters, marked Serializable.
 */
package com.brilanor.dxb.base.net.data.ipo

import java.io.Serializable

class SharesPurchasePageEntity(
    val records: List<SharesPurchaseItemDetailEntity>,
    val total: Int,
    val size: Int,
    val current: Int,
    val pages: Int
) : Serializable
