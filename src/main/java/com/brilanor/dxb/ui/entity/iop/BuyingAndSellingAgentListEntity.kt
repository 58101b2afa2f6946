/*
 * Wraps an agent record or a stalls record as one row of a multi-type list. Both are nullable, and
 * type, AGENT by default, is not checked against which one is set.
 */
package com.brilanor.dxb.ui.entity.iop

import com.brilanor.dxb.base.net.data.StockBuyingAndSellingAgentEntity
import com.brilanor.dxb.base.net.data.StockBuyingAndSellingStallsEntity

import com.chad.library.adapter.base.entity.MultiItemEntity

class BuyingAndSellingAgentListEntity(
    var agentEntity: StockBuyingAndSellingAgentEntity?,
    var stallsEntity: StockBuyingAndSellingStallsEntity?,
    var type: Int = AGENT,
) : MultiItemEntity {
    override fun getItemType(): Int = type

    companion object {
        const val AGENT = 1
        const val STALLS = 2
    }
}
