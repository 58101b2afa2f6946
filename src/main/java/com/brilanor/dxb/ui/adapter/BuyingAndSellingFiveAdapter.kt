/*
 * Binds each price-level entity into the row layout passed in at construction, using the same
 * field mapping as the STALLS branch of BuyingAndSellingAgentAdapter.
 */
package com.brilanor.dxb.ui.adapter

import com.brilanor.dxb.R
import com.brilanor.dxb.base.net.data.StockBuyingAndSellingStallsEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

//买卖五档适配器

class BuyingAndSellingFiveAdapter(layoutResId: Int, data :MutableList<StockBuyingAndSellingStallsEntity>) : BaseQuickAdapter<StockBuyingAndSellingStallsEntity, BaseViewHolder>(layoutResId, data) {
    /**
     * 用于设置Item Views的显示内容
     * @param helper BaseViewHolder
     * @param item 列表项业务实体类
     */
    override fun convert(helper: BaseViewHolder, item: StockBuyingAndSellingStallsEntity) {
        // orderBg is a drawable resource, while textColor and bgColor are colour resource ids
        // resolved through mContext; the number cell reads e.g. "500(3)" for volume 500 and 3
        // orders.
        helper.setText(R.id.mTvOrder, item.order.toString())
                .setBackgroundRes(R.id.mTvOrder, item.orderBg)
                .setText(R.id.mTvBuyingPrice, item.price)
                .setTextColor(R.id.mTvBuyingPrice, mContext.resources.getColor(item.textColor))
                .setText(R.id.mTvNumber, "${item.volume}(${item.numberOfOrders})")
                .setBackgroundColor(R.id.mItemRoot, mContext.resources.getColor(item.bgColor))
    }
}
