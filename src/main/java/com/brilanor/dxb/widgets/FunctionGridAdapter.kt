/*
 * Binds function entries into a grid of equal-width cells, four cells across the screen width. The
 * entry whose iconName is "MORE" gets its icon from a local resource, and every other entry loads
 * its pictureUrl. Each cell also shows the entry's iconName as its label.
 */
package com.brilanor.dxb.widgets

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ext.dpToPx
import app.ext.loadResource
import app.ext.loadUrlAsBgWhiteError
import app.util.AppUtils
import com.brilanor.dxb.R
import com.brilanor.dxb.base.net.data.FunctionListItemEntity
import com.brilanor.dxb.base.ui.adapter.BaseRecyclerAdapter

class FunctionGridAdapter(context: Context) :

    BaseRecyclerAdapter<FunctionListItemEntity, FunctionGridAdapter.ViewHolder>(context) {

    val adapterContext: Context  = context

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // The items list may be null, so in that case nothing is bound beyond what the base class
        // already did.
        val item = items?.get(position)
        item?.let {
            if (it.iconName == "MORE") {
                // Only the "MORE" entry reads icon, and the non-null assertion throws if that
                // entry has no icon.
                holder.itemView.findViewById<ImageView>(R.id.mIvFunction).loadResource(it.icon!!)
            } else {
                holder.itemView.findViewById<ImageView>(R.id.mIvFunction).loadUrlAsBgWhiteError(it.pictureUrl)
            }
            holder.itemView.findViewById<TextView>(R.id.mTvFunction).text = it.iconName
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.function_grid_item, parent, false)
        val layoutParams = v.layoutParams
        // Integer division splits the screen width minus a 10dp margin into four cells. For
        // example, on a 1080px screen where dpToPx(10f) gives 30, each cell is (1080 - 30) / 4 =
        // 262px wide.
        layoutParams.width = (AppUtils.getScreenWidth() - dpToPx(10f)) / 4;
        return ViewHolder(v);
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    }
}
