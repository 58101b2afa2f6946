/*
 * Binds a mixed list of broker rows and price-level rows, picking a layout per item type. Both
 * convert and the payload-taking onBindViewHolder route to bindItem, which switches on the
 * holder's view type and reads agentEntity or stallsEntity from the item to match. Colours come
 * from resource ids held on the entities or from fixed resources, resolved through mContext.
 */
package com.brilanor.dxb.ui.adapter

import com.brilanor.dxb.R
import com.brilanor.dxb.base.net.data.StockBuyingAndSellingAgentEntity
import com.brilanor.dxb.base.net.data.StockBuyingAndSellingStallsEntity
import com.brilanor.dxb.ui.entity.iop.BuyingAndSellingAgentListEntity
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 买卖经纪信息列表适配器
 */

class BuyingAndSellingAgentAdapter(data :MutableList<BuyingAndSellingAgentListEntity>) : BaseMultiItemQuickAdapter<BuyingAndSellingAgentListEntity, BaseViewHolder>(data) {

    // 类型1为经纪项，类型2为档位项
    init {
        // STALLS is the price-level row and AGENT the broker row; each must match a branch in
        // bindItem.
        addItemType(BuyingAndSellingAgentListEntity.STALLS, R.layout.item_buying_selling_list)
        addItemType(BuyingAndSellingAgentListEntity.AGENT, R.layout.item_buying_selling_agent_list)
    }

    override fun convert(holder: BaseViewHolder, item: BuyingAndSellingAgentListEntity) {
        bindItem(holder, item)
    }

    /**
     * Reads the item straight from mData at position and ignores payloads, so a partial update
     * rebinds the whole row the same way convert does.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        val entity : BuyingAndSellingAgentListEntity = mData[position]

        bindItem(holder, entity)
    }

    /**
     * 绑定数据
     */
    private fun bindItem(holder: BaseViewHolder, entity: BuyingAndSellingAgentListEntity) {
        // An item whose view type matches neither branch, or whose matching entity is null, gets
        // no binding here.
        when (holder.itemViewType) {
            BuyingAndSellingAgentListEntity.AGENT -> {
                val agentEntity : StockBuyingAndSellingAgentEntity? = entity.agentEntity
                if (agentEntity != null) {
                    // The codes "-", "-0" and "+0" are shown as blank text; any other code, such
                    // as "-3", is shown as is.
                    holder.setText(R.id.mTvAgentCode, if (agentEntity.code == "-" || agentEntity.code == "-0" || agentEntity.code == "+0") "" else agentEntity.code)
                        .setText(R.id.mTvAgentName, agentEntity.name)
                        .setBackgroundColor(R.id.mAgentItemRoot, when {
                            // The sign prefix picks the background: "-3" gives _C5DBFF and "+2"
                            // gives _FFE3BE, while "-0", "+0" and unsigned codes use the entity's
                            // own bgColor; a bare "-" still takes _C5DBFF.
                            agentEntity.code.startsWith("-") && agentEntity.code != "-0" -> mContext.resources.getColor(R.color._C5DBFF)
                            agentEntity.code.startsWith("+") && agentEntity.code != "+0" -> mContext.resources.getColor(R.color._FFE3BE)
                            else -> mContext.resources.getColor(agentEntity.bgColor)
                        })

                }
            }
            BuyingAndSellingAgentListEntity.STALLS -> {
                val stallsEntity : StockBuyingAndSellingStallsEntity? = entity.stallsEntity
                if (stallsEntity != null) {
                    // Volume and order count share one cell, e.g. volume 500 with 3 orders reads
                    // "500(3)".
                    holder.setText(R.id.mTvOrder, stallsEntity.order.toString())
                        .setBackgroundRes(R.id.mTvOrder, stallsEntity.orderBg)
                        .setText(R.id.mTvBuyingPrice, stallsEntity.price)
                        .setTextColor(R.id.mTvBuyingPrice, mContext.resources.getColor(stallsEntity.textColor))
                        .setText(R.id.mTvNumber, "${stallsEntity.volume}(${stallsEntity.numberOfOrders})")
                        .setBackgroundColor(R.id.mItemRoot, mContext.resources.getColor(stallsEntity.bgColor))

                }
            }
        }
    }
}
