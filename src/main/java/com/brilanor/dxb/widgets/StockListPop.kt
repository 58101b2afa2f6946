/*
 * Shows a drop-down list of securities as wide as the screen and reports which row was tapped. The
 * rows live in one mutable list shared with the inner quick adapter: setData replaces its contents
 * and addData appends, and both then tell the adapter to redraw. An empty list shows the no-data
 * view instead. While the pop-up is built or shown, it marks the host activity window secure,
 * which blocks screenshots and screen recording, and dismiss clears that flag. The context must be
 * an Activity, since every window access casts it.
 */
package com.brilanor.dxb.widgets

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils
import com.brilanor.dxb.R
import com.brilanor.dxb.base.net.data.FullTextEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class StockListPop(val mContext: Context) : PopupWindow() {

    /**
     * Passed by reference to the adapter, so this list is the adapter's data; change it only
     * through setData or addData, which notify afterwards.
     */
    private val dataList = mutableListOf<FullTextEntity>()
    private var rootView: View
    private lateinit var recycleAdapter: Adapter
    private var listener: OnPopItemClickListener? = null

    private val emptyView = LayoutInflater.from(mContext).inflate(R.layout.no_stokc_data_view, null, false)

    init {
        (mContext as Activity).window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        rootView = (mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.stock_list_dialog, null)
        contentView = rootView
        width = AppUtils.getScreenWidth()
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        initRecyclerView()
    }

    private fun initRecyclerView() {
        (rootView.findViewById<View>(R.id.mStockListRv) as RecyclerView).run {
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(mContext)
            recycleAdapter = Adapter(R.layout.item_stock_list_layout, dataList).apply {
                setEmptyView(emptyView)
                // The position is an index into the rows last given through setData and addData,
                // so the caller maps it back to its own copy of that data.
                setOnItemClickListener { _, _, position ->
                    listener?.onItemClick(position)
                }
            }
            adapter = recycleAdapter
        }
    }

    fun setData(newData: List<FullTextEntity>) {
        if (dataList.isNotEmpty()) {
            dataList.clear()
        }
        dataList.addAll(newData)
        recycleAdapter.notifyDataSetChanged()
    }

    fun addData(newData: List<FullTextEntity>) {
        dataList.addAll(newData)
        recycleAdapter.notifyDataSetChanged()
    }

    fun setOnPopItemClickListener(itemClickListener: OnPopItemClickListener) {
        listener = itemClickListener
    }

    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int) {
        (mContext as Activity).window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        super.showAsDropDown(anchor, xoff, yoff)
    }

    /**
     * Clearing acts on the whole activity window, not just on the pop-up.
     */
    override fun dismiss() {
        super.dismiss()
        (mContext as Activity).window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    inner class Adapter(layoutResId: Int, data: MutableList<FullTextEntity>) :
            BaseQuickAdapter<FullTextEntity, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: FullTextEntity) {

            helper.run {
                setText(R.id.mTvStockType, item.securityExchangeShort)
                setText(R.id.mTvStockNameCh, item.securityName)
                // Example: code title 123 and exchange AB show as 123.AB, with AB also in the type
                // badge, whose background comes from bgDrawable.
                setText(R.id.mTvStockCode, "${item.securityCodeTitle}.${item.securityExchangeShort}")
                setBackgroundRes(R.id.mTvStockType, item.bgDrawable)
            }

        }
    }

    interface OnPopItemClickListener {
        fun onItemClick(position: Int)
    }

}
