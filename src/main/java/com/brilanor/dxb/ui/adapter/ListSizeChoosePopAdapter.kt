/*
 * Binds list-size options for a pop-up chooser, showing each one's checked or unchecked picture
 * and a divider below every row but the last.
 */
package com.brilanor.dxb.ui.adapter

import com.brilanor.dxb.R
import com.brilanor.dxb.base.net.data.ListSizeListEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 列表尺寸选择适配器
 */

class ListSizeChoosePopAdapter(layoutResId: Int, data :MutableList<ListSizeListEntity>) : BaseQuickAdapter<ListSizeListEntity, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: ListSizeListEntity) {
        // The last row is at data.size - 1, so a list with a single item shows no divider.
        val position = helper.adapterPosition
        helper.setImageResource(R.id.mIvItemSize, if (item.checked) item.pictureResChecked else item.pictureResUnChecked)
                .setGone(R.id.mLineSize, position != data.size - 1)
    }
}
