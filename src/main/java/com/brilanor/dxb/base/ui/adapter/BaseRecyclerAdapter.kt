/*
 * Holds the list rows and their count; subclasses build and fill the holders, and calling this
 * onBindViewHolder makes a row click hand its item and position to the single listener.
 */
package com.brilanor.dxb.base.ui.adapter

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import app.ext.onClick
import java.util.ArrayList

abstract class BaseRecyclerAdapter<T, VH : RecyclerView.ViewHolder>(mContext: Context) : RecyclerView.Adapter<VH>() {

    var context: Context = mContext

    var items: MutableList<T> = ArrayList()

    interface OnItemClickListener<T> {
        fun onItemClick(item: T, position: Int)
    }

    private var onItemClickListener: OnItemClickListener<in T>? = null

    override fun getItemCount(): Int {
        return items.size
    }

    fun setItemsAndNotify(data: MutableList<T>) {
        // Keeps the caller's list itself rather than a copy, so later edits to it show on the next
        // full refresh.
        items = data
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener<in T>) {
        onItemClickListener = listener
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.itemView.onClick {
            onItemClickListener?.onItemClick(items[position], position)
        }
    }
}
