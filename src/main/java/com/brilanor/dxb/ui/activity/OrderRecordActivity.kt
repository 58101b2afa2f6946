/*
 * Shows a month-filtered list of order records with pull-to-refresh, load-more and a year/month
 * picker. loadData and the picker's select listener both set beginDate and endDate to the first
 * day of a month and of the month after, then trigger onRefresh. onRefresh asks
 * OrderRecordPresenter for records, and the presenter answers through getDataSuccess, which
 * replaces or extends recordList and notifies OrderListAdapter. recordList, titleDate, yearsItems
 * and screenOptions are shared between the activity and its inner adapter. initPickerItems must
 * fill yearsItems and monthsItems before showScreenPicker builds the picker, and initData calls
 * them in that order.
 */
package com.brilanor.dxb.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.TextView
import com.brilanor.dxb.R
import com.brilanor.dxb.base.net.data.OrderRecordListEntity
import com.brilanor.dxb.base.ui.activity.BaseMvpActivity
import com.brilanor.dxb.ui.view.OrderRecordView
import app.ext.onClick2
import app.ext.setStyle
import app.ext.setVisible
import app.util.AppUtils
import app.presenter.OrderRecordPresenter
import app.ui.dialog.CommonRemindDialog
import com.bigkoo.pickerview.OptionsPickerView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_order_record.*
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter
import se.emilsjolander.stickylistheaders.StickyListHeadersListView

/**
 * 委托记录页面
 */
class OrderRecordActivity :
    BaseMvpActivity<OrderRecordPresenter>(),
    OrderRecordView,
    View.OnClickListener,
    OnRefreshListener,
    OnLoadMoreListener,
    AdapterView.OnItemClickListener,
    StickyListHeadersListView.OnHeaderClickListener {

    companion object Launcher{
        /**
         * Puts funCode under the "CODE" extra, which initView reads back into funCode. While
         * funCode is null, onRefresh and onLoadMore send no request.
         */
        fun start(context: Context, funCode: String){
            val intent = Intent(context,OrderRecordActivity::class.java)
            intent.putExtra("CODE",funCode)
            context.startActivity(intent)
        }
    }

    /**
     * The same list instance is handed to OrderListAdapter, so each change here needs
     * notifyDataSetChanged before the list view shows it.
     */
    private val recordList = ArrayList<OrderRecordListEntity>()
    private var funCode:String? = null

    private lateinit var listAdapter: OrderListAdapter
    //选项选择器
    private lateinit var screenOptions: OptionsPickerView<*>
    /**
     * Built on first use by showTipDialog and reused after that.
     */
    private var tipDialog: CommonRemindDialog? = null


    /**
     * A refresh (isLoadMore false) replaces recordList and switches between the list and the empty
     * layout; a load-more appends the page. finishRefresh(1000) closes the refresh header after a
     * 1000 ms delay.
     */
    override fun getDataSuccess(dataList: List<OrderRecordListEntity>, isLoadMore: Boolean) {
        if (!isLoadMore) {
            mSmartRefreshLayout.finishRefresh(1000)
            if (recordList.size > 0) {
                recordList.clear()
            }
            // takeIf yields recordList only when dataList has items; otherwise the elvis branch
            // shows the empty layout labelled with the current titleDate.
            recordList.takeIf {
                dataList.size > 0
            }?.run {
                recordList.addAll(dataList)
                mTransactionRecordListView.setVisible(true)
                mRlEmptyLayout.setVisible(false)
            } ?: run {
                mRlEmptyLayout.setVisible(true)
                mTvEmptyOrderYear.text = titleDate
                mTransactionRecordListView.setVisible(false)
            }
        } else {
            mSmartRefreshLayout.finishLoadMore()
            // Appends without clearing, so the next onLoadMore continues from the last record of
            // this page.
            recordList.addAll(dataList)
        }
        listAdapter.notifyDataSetChanged()
    }

    /**
     * beginDate and endDate hold the first day of the selected month and of the month after, in
     * unpadded year-month-01 form; titleDate is the header label for that month.
     */
    private var beginDate = ""
    private var endDate = ""
    private var titleDate = ""
    /**
     * Only the refresh header is closed here; a pending load-more footer is closed in
     * getDataSuccess or onLoadMore.
     */
    override fun hideLoading() {
        mSmartRefreshLayout.finishRefresh(1000)
    }

    override fun initData() {
        super.initData()
        initPickerItems()
        showScreenPicker()
    }

    private val yearsItems =  ArrayList<String>()
    private val monthsItems =  ArrayList<ArrayList<String>>()
    /**
     * Builds the cascading picker data from AppUtils.getCurrentYearMonth, split on "-" into year
     * and month, and sets titleDate to the current month.
     */
    private fun initPickerItems() {
        val yearMonthStr = AppUtils.getCurrentYearMonth()
        // With an empty or dash-less string both lists stay empty, and the screen buttons then
        // never open the picker.
        if (TextUtils.isEmpty(yearMonthStr) || !yearMonthStr.contains("-"))return
        val items = yearMonthStr.split("-")
        val currentYear = items[0].toInt()
        val currentMonth = items[1].toInt()
        titleDate = "${currentYear}年${currentMonth}月"

        // One entry per year from 2000 through the current year.
        for (index in 2000..currentYear) {
            yearsItems.add(index.toString())
        }

        //当前年月份
        val monthsItem = arrayListOf<String>()
        val defultMonthItem = arrayListOf<String>()
        for (index in 1..currentMonth) {
            monthsItem.add(index.toString())
        }

        for (index in 1..12) {
            defultMonthItem.add(index.toString())
        }
        // Each year except the last gets the same defultMonthItem instance (1..12); the last gets
        // monthsItem, so the current year offers only months up to now. For current month 5 and N
        // years, monthsItems holds N-1 references to 1..12 and then 1..5, keeping monthsItems[i]
        // aligned with yearsItems[i].
        for (index in 0 until yearsItems.size -1) {
            monthsItems.add(defultMonthItem)
        }
        monthsItems.add(monthsItem)
    }

    /**
     * The dialog is built once and reused; show is skipped while it is already showing.
     */
    private fun showTipDialog() {
        if (tipDialog == null) {
            tipDialog = CommonRemindDialog.CommonRemindBuilder()
                .setContext(this)
                .setTitle(getString(R.string.main_policy_dialog_title))
                .setContent(getString(R.string.order_record_tips))
                .setSingleButton()//设置成单按钮
                .setConfirmText(getString(R.string.dy_ipo_pur_tip_dialog_button_text))
                .setListener(PolicyDialogListener())
                .build()
        }
        tipDialog?.setCanceledOnTouchOutside(true)
        if (!tipDialog!!.isShowing) {
            tipDialog!!.show()
        }
    }



    /**
     * The picker opens on the last year entry, the current year, and its first month; on confirm
     * it rebuilds the date range and reloads.
     */
    private fun showScreenPicker() {
        //构建年月选择器
        screenOptions = OptionsPickerView.Builder(this,
            OptionsPickerView.OnOptionsSelectListener { options1, options2, _, _ ->
                val currentYear = yearsItems[options1]
                // options1 indexes both yearsItems and monthsItems, so the two lists must have the
                // same length.
                val currentMonth = monthsItems[options1][options2]
                titleDate = "${currentYear}年${currentMonth}月"
                //下月
                val nextMonth = if (currentMonth.toInt() < 12) {
                    currentMonth.toInt() + 1
                } else {
                    1
                }.toString()

                //下一年
                val nextYear = if (currentMonth.toInt() < 12) {
                    currentYear
                } else {
                    "${currentYear.toInt() + 1}"
                }
                beginDate = "${currentYear}-${currentMonth}-01"
                endDate = "${nextYear}-${nextMonth}-01"
                // Calls onRefresh directly with the new range; the list is then replaced through
                // getDataSuccess.
                onRefresh(mSmartRefreshLayout)
            })
            .setSubmitText("确定")
            .setContentTextSize(21)
            .setDividerColor(Color.LTGRAY)
            .setSelectOptions(yearsItems.size- 1, 0)
            .setBgColor(Color.WHITE)
            .setTitleBgColor(Color.WHITE)
            .setLineSpacingMultiplier(2f)
            .setCancelColor(resources.getColor(R.color._40333333))
            .setSubmitColor(resources.getColor(R.color._4C8DF7))
            .setTextColorCenter(resources.getColor(R.color._333333))
            .isCenterLabel(false)
            .setBackgroundId(-0x7A000000)
            .build()
        // The month column shows monthsItems at the chosen year index; no third column is passed.
        screenOptions.setPicker(yearsItems, monthsItems, null)
    }

    override fun initView() {

        setImmersionBar(true)
        tvTitle.text = getString(R.string.order_record_title)
        // 获取Drawable对象
        val mDrawable = resources.getDrawable(R.mipmap.ico_prompt_gray)
        //这一步必须要做,否则不会显示.
        mDrawable.setBounds(0, 0, mDrawable.minimumWidth, mDrawable.minimumHeight)
        //给右侧添加drawable
        tvTitle.setCompoundDrawables(null, null, mDrawable, null)
        //设置文字与图标的间距
        tvTitle.compoundDrawablePadding=10
        // Must be read before any refresh, since onRefresh and onLoadMore only request when it is
        // set.
        funCode = intent.getStringExtra("CODE")
        // The adapter reads recordList directly, so the list stays owned by the activity.
        listAdapter = OrderListAdapter(this, recordList)
        mSmartRefreshLayout.setOnRefreshListener(this)
        mSmartRefreshLayout.setOnLoadMoreListener(this)
        mMaterialHeader.setStyle()
        mTransactionRecordListView.apply {
            this.isVerticalScrollBarEnabled = false;
            this.isHorizontalScrollBarEnabled = false;
            this.isScrollbarFadingEnabled = false;
            setAdapter(listAdapter)
            setFastScrollEnabled(false)
            setOnItemClickListener(this@OrderRecordActivity)
            setOnHeaderClickListener(this@OrderRecordActivity)
        }
        bindClickListeners()
    }


    private fun bindClickListeners() {
        tvTitle.onClick2(this)
        ivBtnLeft.onClick2(this)
        mTvEmptyOrderScreen.onClick2(this)
    }



    override fun initPresenter() {
        presenter = OrderRecordPresenter()
        presenter.view = this
        presenter.lifeCycleProvider = this
    }

    /**
     * Builds the same range as the picker listener, but for the current month. autoRefresh then
     * reaches onRefresh through the listener registered in initView.
     */
    override fun loadData() {
        super.loadData()
        val yearMonthStr = AppUtils.getCurrentYearMonth()
        if (TextUtils.isEmpty(yearMonthStr) || !yearMonthStr.contains("-"))return
        val items = yearMonthStr.split("-")
        val currentYear = items[0].toInt()
        val currentMonth = items[1].toInt()
        //下月
        val nextMonth = if (currentMonth < 12) {
            currentMonth + 1
        } else {
            1
        }
        //下一年
        val nextYear = if (currentMonth < 12) {
            currentYear
        } else {
            "${currentYear + 1}".toInt()
        }
        beginDate = "${currentYear}-${currentMonth}-01"
        endDate = "${nextYear}-${nextMonth}-01"
        mSmartRefreshLayout.autoRefresh()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_order_record
    }

    /**
     * Asks for the first page of the range: empty cursor and isLoadMore false, so getDataSuccess
     * replaces the list.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        funCode?.let {
            presenter.loadOrderRecords(beginDate, endDate,funCode!!,"20","", false)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivBtnLeft -> {
                finish()
            }

            R.id.tvTitle -> {
                showTipDialog()
            }

            // Guarded because yearsItems stays empty when the current year-month string could not
            // be parsed.
            R.id.mTvEmptyOrderScreen -> {
                if (yearsItems.size > 0) {
                    screenOptions.show()
                }
            }
        }
    }

    /**
     * The position is used directly as an index into recordList.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val record = recordList[position]
        OrderRecordDetailActivity.start(this,record)
    }

    /**
     * Uses positionStr of the last loaded record as the cursor for the next page, with isLoadMore
     * true so the result is appended.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        if (recordList.size > 0) {
            val lastItem = recordList[recordList.size - 1]
            val lasitPositionStr = lastItem.positionStr
            funCode?.let {
                presenter.loadOrderRecords(beginDate, endDate,funCode!!,"20",lasitPositionStr, true)
            }
        } else {
            // With nothing loaded there is no cursor, so load-more only closes its footer.
            mSmartRefreshLayout.finishLoadMore()
        }
    }

    /**
     * Binds recordList rows and sticky headers; headers are grouped by each record's date and all
     * show the shared titleDate.
     */
    inner class OrderListAdapter(var mContext:Context, var mDataList:List<OrderRecordListEntity>):BaseAdapter(), StickyListHeadersAdapter {

        override fun getCount(): Int {
            return mDataList.size
        }

        override fun getItem(position: Int): Any {
            return mDataList[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Reuses the recycled row view and its ItemViewHolder from the tag, inflating and tagging
         * a new one only when convertView is null.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var concertView = convertView
            var viewHolder: ItemViewHolder?
            if (concertView == null) {
                concertView =  View.inflate(mContext, R.layout.item_transaction_record,null)
                viewHolder = ItemViewHolder(concertView)
                concertView.tag = viewHolder
            }else {
                viewHolder = concertView.tag as ItemViewHolder
            }
            val item = mDataList[position]
            viewHolder.tagView.setVisible(false)
            viewHolder.nameView.setText(item.securityName)
            viewHolder.turnoverView.setText(app.util.NumberUtils2.formatString(item.businessBalance,16))
            // An entrustBs of "2" selects trade_transaction_record_amount; any other value, null
            // included, selects the _buy variant.
            val numberStr = if ("2" == item.entrustBs) {
                R.string.trade_transaction_record_amount
            }else {
                R.string.trade_transaction_record_amount_buy
            }
            viewHolder.numberView.setText(getString(numberStr,item.businessAmount))
            viewHolder.codeView.setText(item.securityCodeTitle)
            viewHolder.dealPriceView.setText(item.businessPrice)
            viewHolder.dateView.setText(item.timeToShow)
            return concertView!!
        }

        /**
         * Same holder reuse as getView, for header rows.
         */
        override fun getHeaderView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val concertView: View
            val viewHolder: HeaderViewHolder
            if (convertView == null){
                concertView =  View.inflate(mContext, R.layout.item_transaction_record_header_layout,null)
                viewHolder = HeaderViewHolder(concertView)
                concertView.tag = viewHolder
            }else {
                concertView = convertView
                viewHolder = concertView.tag as HeaderViewHolder
            }
            viewHolder.yearView.text = titleDate
            // Set on every bind because a recycled header may now stand for another group; it
            // opens the same picker as mTvEmptyOrderScreen.
            viewHolder.screenView.setOnClickListener {
                if (yearsItems.size > 0) {
                    screenOptions.show()
                }
            }
            return concertView
        }

        /**
         * Adjacent records with equal date values share one sticky header. date must parse as a
         * decimal long, or parseLong throws NumberFormatException.
         */
        override fun getHeaderId(position: Int): Long {
            val item = mDataList[position]
            return java.lang.Long.parseLong(item.date)
        }

        inner class  HeaderViewHolder(viewItem: View) {
            val yearView: TextView = viewItem.findViewById(R.id.mTvOrderYear)
            val screenView: TextView = viewItem.findViewById(R.id.mTvOrderScreen)
        }

        inner class ItemViewHolder(viewItem: View) {
            val nameView: TextView = viewItem.findViewById(R.id.mTvTransactionRecordItemName)
            val turnoverView:TextView = viewItem.findViewById(R.id.mTvTransactionRecordItemTurnover)
            val numberView:TextView = viewItem.findViewById(R.id.mTvTransactionRecordItemNumber)
            val codeView:TextView = viewItem.findViewById(R.id.mTvTransactionRecordItemCode)
            val dealPriceView:TextView = viewItem.findViewById(R.id.mTvTransactionRecordItemDealPrice)
            val dateView:TextView = viewItem.findViewById(R.id.mTvTransactionRecordItemDate)
            val tagView:TextView = viewItem.findViewById(R.id.tvTag)
        }
    }



    /**
     * Passed to the tip dialog; both callbacks take no action here.
     */
    class PolicyDialogListener : CommonRemindDialog.CommonRemindListener{
        override fun onCancel() {

        }

        override fun onConfirm2() {

        }
    }

    /**
     * Takes no action; the picker is opened by the screen view listener set in getHeaderView.
     */
    override fun onHeaderClick(
        l: StickyListHeadersListView?,
        header: View?,
        itemPosition: Int,
        headerId: Long,
        currentlySticky: Boolean
    ) {

    }
}
