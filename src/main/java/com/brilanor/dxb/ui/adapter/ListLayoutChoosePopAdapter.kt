/*
 * Binds layout-style options for a pop-up chooser: the checked one gets its checked picture and
 * _4C8DF7 text, and the others get the unchecked picture and _333333.
 */
package com.brilanor.dxb.ui.adapter

import com.brilanor.dxb.R
import com.brilanor.dxb.base.net.data.ListLayoutListEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 列表样式选择适配器
 */

class ListLayoutChoosePopAdapter(layoutResId: Int, data :MutableList<ListLayoutListEntity>) : BaseQuickAdapter<ListLayoutListEntity, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: ListLayoutListEntity) {
        // setGone shows the divider when its flag is true, so every row but the last gets one:
        // with 3 items, positions 0 and 1 show it and 2 hides it.
        val position = helper.adapterPosition
        helper.setImageResource(R.id.mIvItemLayout, if (item.checked) item.pictureResChecked else item.pictureResUnChecked)
                .setText(R.id.mTvItemLayout, item.text)
                .setTextColor(R.id.mTvItemLayout, if (item.checked) mContext.resources.getColor(R.color._4C8DF7) else mContext.resources.getColor(R.color._333333))
                .setGone(R.id.mLineLayout, position != data.size - 1)
    }
}
