/*
 * Lays out broker codes as narrow tiles, each an eighth of the screen wide and tinted by side and
 * by position. isLeft, fixed at construction, picks one of two colour pairs, and even and odd
 * positions alternate within that pair. Only the code of each item's agentEntity is shown, and
 * views are looked up by id on every bind because the ViewHolder keeps no references.
 */
package com.brilanor.dxb.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils
import com.brilanor.dxb.R
import com.brilanor.dxb.base.net.data.StockBuyingAndSellingAgentEntity
import com.brilanor.dxb.base.ui.adapter.BaseRecyclerAdapter
import com.brilanor.dxb.ui.entity.iop.BuyingAndSellingAgentListEntity

/**
 * 买卖经纪简易列表
 */

class BuyingAndSellingAgentGridAdapter(context: Context, val isLeft :Boolean) : BaseRecyclerAdapter<BuyingAndSellingAgentListEntity, BuyingAndSellingAgentGridAdapter.ViewHolder>(context) {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // A null item or a null agentEntity leaves the tile untouched.
        val entity: BuyingAndSellingAgentListEntity? = items[position]
        entity?.let {
            val agentEntity : StockBuyingAndSellingAgentEntity? = it.agentEntity
            agentEntity?.let { agent ->
                holder.itemView.findViewById<TextView>(R.id.mTvAgentSimpleCode)!!.text = agent.code
                if (isLeft) {
                    // Position 0 gets _E8F1FF, position 1 gets _D8E7FF, position 2 gets _E8F1FF
                    // again, and so on.
                    if (position % 2 == 0) {
                        holder.itemView.findViewById<RelativeLayout>(R.id.mAgentSimpleItemRoot)!!.setBackgroundColor(context.resources.getColor(R.color._E8F1FF))
                    } else {
                        holder.itemView.findViewById<RelativeLayout>(R.id.mAgentSimpleItemRoot)!!.setBackgroundColor(context.resources.getColor(R.color._D8E7FF))
                    }
                } else {
                    if (position % 2 == 0) {
                        holder.itemView.findViewById<RelativeLayout>(R.id.mAgentSimpleItemRoot)!!.setBackgroundColor(context.resources.getColor(R.color._FFF4E6))
                    } else {
                        holder.itemView.findViewById<RelativeLayout>(R.id.mAgentSimpleItemRoot)!!.setBackgroundColor(context.resources.getColor(R.color._FFE6C7))
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_buying_selling_agent_simple_list, parent, false)
        val params = itemView.layoutParams
        // Integer division: a screen 1080 px wide gives 1080 / 2 / 4 = 135 px. The params are
        // non-null because inflating against parent with attachToRoot false gives the view layout
        // params from parent.
        params.width = AppUtils.getScreenWidth() / 2 / 4
        return ViewHolder(itemView)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

}
