/*
 * Shows a full-width dialog at the bottom of the screen that lists rate gears as single-choice
 * rows. Callers supply the list through setRateGearsList, which stores it and pushes it into the
 * adapter. Tapping a row marks only that gear as selected, hands it to the RateSelectListener and
 * closes the dialog. The view is built and set as content in the constructor, and onCreate only
 * adjusts the window.
 */
package com.brilanor.dxb.widgets

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brilanor.dxb.R
import com.brilanor.dxb.base.net.data.ipo.SharesPrePurRateGears
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ChooseIpoTimesDialog(private val mContext: Context, val mListener: RateSelectListener) :
    Dialog(mContext) {
    /**
     * Holds the list the click handler indexes into, so it has to stay the same list the adapter
     * displays, or a tap would report the wrong gear.
     */
    private var rateGears: List<SharesPrePurRateGears> = mutableListOf()
    /**
     * Assigned during construction by initView, so it is non-null afterwards; the non-null
     * assertions below rely on that.
     */
    var adapter: Adapter? = null

    fun interface RateSelectListener {
        fun onRateSelected(gears: SharesPrePurRateGears?)
    }

    /**
     * Runs during construction, so setContentView has already happened before the dialog is first
     * shown.
     */
    init {
        initView()
    }

    @SuppressLint("ClickableViewAccessibility", "ResourceType", "SetTextI18n")
    private fun initView() {
        val view = View.inflate(mContext, R.layout.dialog_ipo_times, null)
        view.findViewById<ImageView>(R.id.mIvCloseMyPositionDialog).setOnClickListener {
            this.dismiss()
        }

        val mRecyclerView = view.findViewById<RecyclerView>(R.id.mIpoTimesRecyclerview)
        // Starts with whatever rateGears holds at construction, which is the empty initial list
        // until setRateGearsList is called.
        adapter = Adapter(R.layout.item_iop_times_view, rateGears)

        val mLayoutManager = LinearLayoutManager(mContext)
        // The selection is marked before the listener runs and before the dialog closes, so the
        // listener sees the gear with its isSelected flag already set.
        adapter!!.setOnItemClickListener { adapter, view, position ->
            this@ChooseIpoTimesDialog.adapter!!.selectItem(position)
            mListener.onRateSelected(rateGears[position])
            this.dismiss()
        }
        mRecyclerView.layoutManager = mLayoutManager
        mRecyclerView.adapter = adapter

        // Deferred until the posted task runs, so a list supplied after construction is applied
        // again once the view is processed; an empty list is skipped.
        view.post {
            if (rateGears.isNotEmpty()) {
                adapter!!.replaceData(rateGears)
            }
        }

        // Must come before setContentView, because Android rejects window features requested after
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(view)
    }

    /**
     * Because adapter is created in the constructor, the safe call always reaches updateData, and
     * the click handler then looks up gears in this same list.
     */
    fun setRateGearsList(data: List<SharesPrePurRateGears>) {
        this.rateGears = data
        adapter?.updateData(data)
    }

    /**
     * Sets a transparent background, no decor padding, and width equal to the display width, so
     * the layout spans the whole bottom edge of the screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window!!.setGravity(Gravity.BOTTOM)
        window!!.setWindowAnimations(R.style.menu_dialog_ainm)
        window!!.getDecorView().setPadding(0, 0, 0, 0)

        //设置窗口背景色透明
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val layoutParams = window!!.attributes
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.horizontalMargin = 0f
        window!!.setAttributes(layoutParams)
        window!!.decorView.minimumWidth = mContext.resources.displayMetrics.widthPixels
    }


    /**
     * Declared as an inner class so that convert can read the dialog's mContext to format strings.
     */
    inner class Adapter(layoutResId: Int, data: List<SharesPrePurRateGears>) :
        BaseQuickAdapter<SharesPrePurRateGears, BaseViewHolder>(layoutResId, data) {

        // 添加一个变量来跟踪当前选中的 RadioButton 的位置
        private var selectedPosition = -1
        /**
         * The multiple is cut to an integer before it is put into the string resource, for example
         * 10.0 becomes "10". The radio button mirrors the gear's isSelected flag.
         */
        override fun convert(helper: BaseViewHolder, item: SharesPrePurRateGears) {
            helper.setText(
                R.id.tv_item_times,
                mContext.getString(R.string.dy_ipo_pur_ipo_times, item.multiple.toInt().toString())
            )
                .setChecked(R.id.rb_selected, item.isSelected)
        }

        /**
         * Replaces the backing list outright and redraws every row.
         */
        fun updateData(data: List<SharesPrePurRateGears>) {
            this.mData = data
            notifyDataSetChanged()
        }

        /**
         * Tapping the position that is already selected returns early. Otherwise every flag is
         * cleared before one is set, so picking row 2 and then row 0 leaves only row 0 checked.
         */
        fun selectItem(position: Int) {
            if (position == selectedPosition) return
            data.forEach { it.isSelected = false }
            data[position].isSelected = true
            notifyDataSetChanged()
            selectedPosition = position
        }
    }


}
