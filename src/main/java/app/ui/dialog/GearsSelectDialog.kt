/*
 * Shows a bottom-anchored list of SharesPrePurchaseGears entries grouped under sticky headers,
 * reports the chosen entry to a GearsSelectListener, and then closes. The constructor inflates the
 * layout and wires the list to the inner GearsAdapter. That adapter reads the same list the click
 * handler indexes, so row positions map straight to mDataList. A separate text option picks the
 * first entry flagged isMaxPur, and its label depends on purchaseType, which setPurType sets.
 * setListener must be called before the user can tap a row or that option, because both paths
 * dereference the listener with !!.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ext.setVisible
import app.util.AppUtils
import app.util.NumberUtils2
import com.brilanor.dxb.R
import com.brilanor.dxb.base.net.data.ipo.SharesPrePurchaseGears
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter
import se.emilsjolander.stickylistheaders.StickyListHeadersListView

class GearsSelectDialog(private var mContext: Context, private var mDataList: List<SharesPrePurchaseGears>) :
    Dialog(mContext),
    View.OnClickListener,
    AdapterView.OnItemClickListener {

    /**
     * Chooses the label of the max option: 1 selects the cash string and any other value selects
     * the ipo string. Both setPurType and the runnable posted from initView read it.
     */
    private var purchaseType: Int = 0
    private var listener: GearsSelectListener? = null
    private var maxPurView: TextView? = null

    fun setListener(listener: GearsSelectListener) {
        this.listener = listener
    }

    /**
     * Kotlin runs property initialisers and init blocks in declaration order, so the three fields
     * above already hold their defaults when initView assigns maxPurView.
     */
    init {
        initView()
    }

    private fun initView() {
        val contentView = View.inflate(mContext, R.layout.dialog_purchase_gears, null)

        val mIvCloseMyPositionDialog = contentView.findViewById<ImageView>(R.id.mIvCloseMyPositionDialog)
        mIvCloseMyPositionDialog.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })

        maxPurView = contentView.findViewById<TextView>(R.id.tv_select_max_pur)
        maxPurView!!.setOnClickListener(this@GearsSelectDialog)

        val gearsAdapter = GearsAdapter(mContext, mDataList)
        val listView = contentView.findViewById<StickyListHeadersListView>(R.id.mPurchaseGearsListView)
        with(listView) {
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            isScrollbarFadingEnabled = false
            setAdapter(gearsAdapter)
            setFastScrollEnabled(false)
            setOnItemClickListener(this@GearsSelectDialog)
        }

        // The posted runnable runs later, once the view is attached, so it applies whatever
        // purchaseType holds at that time, including a value set through setPurType after
        // construction.
        contentView.post(object : Runnable {
            override fun run() {
                if (purchaseType == 1) {
                    maxPurView!!.text = mContext.getString(R.string.dy_ipo_pur_cash_max_select)
                } else {
                    maxPurView!!.text = mContext.getString(R.string.dy_ipo_pur_ipo_max_select)
                }
            }
        })

        // requestWindowFeature has to come before setContentView, because Android refuses feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(contentView)
    }

    /**
     * Scans in list order and hands the first entry with isMaxPur to the listener, then closes. If
     * no entry is flagged, a short toast is shown and the dialog stays open. Disabled entries are
     * not checked on this path, unlike in onItemClick.
     */
    private fun selectMaxPurchase() {
        for (obj: SharesPrePurchaseGears in mDataList) {
            if (obj.isMaxPur) {
                listener!!.onGearsSelected(obj, true)
                dismiss()
                return
            }
        }
        AppUtils.showShortToast("没有最大可申购")
    }

    /**
     * initView runs in the constructor, so maxPurView is already set here and the label updates at
     * once. The stored value is also picked up by the posted runnable.
     */
    fun setPurType(purType: Int) {
        purchaseType = purType
        maxPurView?.let {
            if (purType == 1) {
                maxPurView!!.text = mContext.getString(R.string.dy_ipo_pur_cash_max_select)
            } else {
                maxPurView!!.text = mContext.getString(R.string.dy_ipo_pur_ipo_max_select)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mIvCloseMyPositionDialog -> {
                dismiss()
            }

            R.id.tv_select_max_pur -> { //最大可申购
                selectMaxPurchase()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置布局显示在底部
        window!!.setGravity(Gravity.BOTTOM)
        //设置布局进出动画
        window!!.setWindowAnimations(R.style.menu_dialog_ainm)
        //设置padding为0
        window!!.decorView.setPadding(0, 0, 0, 0)
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        //获得布局的属性
        val lp = window!!.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        val screenHeight = AppUtils.getScreenHeight()
        // For example, a 2000 px tall screen gives a 1500 px dialog, and toInt truncates any
        // fraction toward zero.
        lp.height = (screenHeight * 0.75).toInt()
        lp.horizontalMargin = 0F
        //赋予属性
        window!!.attributes = lp
        //设置最小宽度为屏幕宽度
        window!!.decorView.minimumWidth = mContext.resources.displayMetrics.widthPixels
    }

    /**
     * position indexes mDataList directly because GearsAdapter was built on that same list. A
     * disabled entry only shows its disableMsg as a toast and leaves the dialog open.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val obj = mDataList[position]
        if (obj.isDisable) {
            AppUtils.showShortToast(obj.disableMsg)
            return
        }
        listener!!.onGearsSelected(mDataList[position], true)
        dismiss()
    }

    /**
     * Each row shows a hand count and a formatted amount with its unit, plus either the amount
     * label or a disable message. Row and header views are recycled through holders stored in each
     * view's tag.
     */
    inner class GearsAdapter(var context: Context, var gearsList: List<SharesPrePurchaseGears>) : BaseAdapter(), StickyListHeadersAdapter {

        override fun getHeaderView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val holder: StickyHeaderHolder
            var view = convertView
            if (view == null) {
                view = View.inflate(context, R.layout.item_shares_purchase_gears_header, null)
                holder = StickyHeaderHolder(view)
                view.tag = holder
            } else {
                holder = view.tag as StickyHeaderHolder
            }
            val gears = gearsList[position]
            holder.titleView.text = gears.groupText
            return view!!
        }

        /**
         * Consecutive rows that return the same groupHeaderId share one sticky header. The
         * header's text comes from groupText of the row passed to getHeaderView.
         */
        override fun getHeaderId(position: Int): Long {
            return gearsList[position].groupHeaderId
        }

        override fun getCount(): Int {
            return gearsList.size
        }

        override fun getItem(position: Int): Any {
            return gearsList[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val holder: ItemViewHolder
            var view = convertView
            if (view == null) {
                view = View.inflate(context, R.layout.item_shares_purchase_gears, null)
                holder = ItemViewHolder(view)
                view.tag = holder
            } else {
                holder = view.tag as ItemViewHolder
            }

            val gears = gearsList[position]
            // The hand count is inserted as text into the dy_ipo_pur_handle format string.
            holder.handNumView.text = context.getString(R.string.dy_ipo_pur_handle, gears.handNum.toString())
            // The else branch hides the tip so that a recycled view does not keep a previous row's
            // tip.
            if (gears.isMaxPur) {
                holder.maxPurView.visibility = View.VISIBLE
                holder.maxPurView.text = gears.maxPurTipText
            } else {
                holder.maxPurView.visibility = View.GONE
            }

            // The same formatted amount goes into both the visible view and the _gone view. The
            // unit comes from NumberUtils2.toChineseUnit applied to the raw amount.
            val numberInfo = NumberUtils2.formatNumber(gears.sharesPurchaseAmount.toDouble(), 16)
            holder.amountView.text = numberInfo
            holder.amountGoneView.text = numberInfo
            holder.amountUnitView.text = NumberUtils2.toChineseUnit(gears.sharesPurchaseAmount)
            // Both branches set visibility and text colours, so a recycled view from a row of the
            // other kind is fully reset. The disable message is only written here, where it is
            // shown.
            if (gears.isDisable) {
                holder.amountLabelLayout.setVisible(false)
                holder.disableMsgView.setVisible(true)
                holder.disableMsgView.text = gears.disableMsg
                holder.handNumView.setTextColor(context.resources.getColor(R.color._703D4A5B))
                holder.amountView.setTextColor(context.resources.getColor(R.color._703D4A5B))
            } else {
                holder.amountLabelLayout.setVisible(true)
                holder.disableMsgView.setVisible(false)
                holder.handNumView.setTextColor(context.resources.getColor(R.color._3D4A5B))
                holder.amountView.setTextColor(context.resources.getColor(R.color._3D4A5B))
            }
            return view!!
        }

        internal inner class StickyHeaderHolder(viewItem: View) {
            val titleView = viewItem.findViewById<View>(R.id.tv_header_group) as TextView
        }

        internal inner class ItemViewHolder(viewItem: View) {
            val itemView = viewItem
            val handNumView = itemView.findViewById<View>(R.id.tv_handNum) as TextView
            val maxPurView = itemView.findViewById<View>(R.id.tv_max_pru) as TextView
            val amountView = itemView.findViewById<View>(R.id.tv_sharesPurchaseAmount) as TextView
            val amountGoneView = itemView.findViewById<View>(R.id.tv_sharesPurchaseAmount_gone) as TextView
            val amountUnitView = itemView.findViewById<View>(R.id.tv_sharesPurchaseAmount_unit) as TextView

            val amountLabelLayout = itemView.findViewById<View>(R.id.ll_amount_label) as LinearLayout
            val disableMsgView = itemView.findViewById<View>(R.id.tv_disable_message) as TextView
        }
    }

    /**
     * Both calls in this dialog pass isCancel = true explicitly, which matches the default.
     */
    interface GearsSelectListener {
        //回调
        fun onGearsSelected(gears: SharesPrePurchaseGears, isCancel: Boolean = true)
    }
}
