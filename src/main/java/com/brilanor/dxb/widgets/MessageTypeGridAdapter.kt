/*
 * Binds message tag entries into a three-column grid. Each cell is sized once, when created, to a
 * third of the screen width left after subtracting 10f.dpToPx(). Binding then shows the tag's
 * description and mirrors its selected flag onto the label, so selected-state styling applies.
 */
package com.brilanor.dxb.widgets

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ext.dpToPx
import app.util.AppUtils
import com.brilanor.dxb.R
import com.brilanor.dxb.base.net.data.MessageTagsListEntity
import com.brilanor.dxb.base.ui.adapter.BaseRecyclerAdapter
import kotlinx.android.synthetic.main.message_type_grid_item.view.*

class MessageTypeGridAdapter(context: Context) : BaseRecyclerAdapter<MessageTagsListEntity, MessageTypeGridAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageTypeGridAdapter.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.message_type_grid_item, parent, false).apply {
            // Example: a 1080-pixel screen where 10f.dpToPx() gives 30 yields (1080 - 30) / 3 =
            // 350 per cell.
            layoutParams.width = (AppUtils.getScreenWidth() - 10f.dpToPx()) / 3
        }

        return MessageTypeGridAdapter.ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // A null entry skips binding, leaving whatever the recycled view last showed.
        items[position]?.let { data ->
            holder.itemView.mTypeName.run {
                text = data.desc
                isSelected = data.selected
            }
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

}
