/*
 * Binds price options for a pop-up chooser as text, coloured _4C8DF7 when checked and _333333
 * otherwise.
 */
package com.brilanor.dxb.ui.adapter

import com.brilanor.dxb.R
import com.brilanor.dxb.base.net.data.PriceChooseListEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 行情价格选择适配器
 */

class PriceChoosePopAdapter(layoutResId: Int, data :MutableList<PriceChooseListEntity>) : BaseQuickAdapter<PriceChooseListEntity, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: PriceChooseListEntity) {
        // This uses the same divider rule as the other choosers: with 2 items, position 0 shows
        // the divider and position 1 does not.
        val position = helper.adapterPosition
        helper.setText(R.id.mTvPriceChoose, item.text)
            .setTextColor(R.id.mTvPriceChoose, if (item.checked) mContext.resources.getColor(R.color._4C8DF7) else mContext.resources.getColor(R.color._333333))
            .setGone(R.id.mLinePriceChoose, position != data.size - 1)
    }
}
