/*
 * Binds T0 entries into a three-column grid. Each cell is sized at creation to a third of the
 * screen width left after subtracting 10f.dpToPx(). Binding then fills in the entry name and its
 * balance as formatted by NumberUtils2.formatString.
 */
package com.brilanor.dxb.widgets

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ext.dpToPx
import app.util.AppUtils
import app.util.NumberUtils2
import com.brilanor.dxb.R
import com.brilanor.dxb.base.net.data.T0Beans
import com.brilanor.dxb.base.ui.adapter.BaseRecyclerAdapter
import kotlinx.android.synthetic.main.t0_grid_item.view.*

class T0GridAdapter(context: Context) : BaseRecyclerAdapter<T0Beans, T0GridAdapter.ViewHolder>(context) {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return LayoutInflater.from(context).inflate(R.layout.t0_grid_item, parent, false).apply {
            layoutParams.width = (AppUtils.getScreenWidth() - 10f.dpToPx()) / 3
        }.let {
            ViewHolder(it)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // A null entry skips binding, so a recycled cell keeps its previous name and balance.
        items[position]?.let { t0Beans ->
            holder.itemView.run {
                mtvName.text = t0Beans.name
                mTvValue.text = NumberUtils2.formatString(t0Beans.balance, 16)
            }
        }
    }

}
