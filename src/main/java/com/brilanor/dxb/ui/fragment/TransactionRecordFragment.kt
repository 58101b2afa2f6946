/*
 * Shows a paged list of trade records for one calendar month, grouped under sticky headers, with a
 * year/month picker that changes the month. The month range lives in startDate/endDate. It is set
 * to the current month on first load and rewritten by the picker callback, which then calls
 * onRefresh to request the first page from the presenter. The presenter answers through
 * getDataSuccess, which replaces records on refresh or appends them on load-more, then switches
 * between the list and the empty layout. Load-more sends the last record's positionStr as the
 * cursor. The inner adapter reads the shared records list, the yearMonth label and the picker
 * straight from the fragment.
 */
package com.brilanor.dxb.ui.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.RelativeLayout
import android.widget.TextView
import app.ext.onClick2
import app.ext.setStyle
import app.ext.setVisible
import app.util.AppUtils
import app.util.NumberUtils2
import app.presenter.TransactionRecordPresenter
import com.brilanor.dxb.R
import com.brilanor.dxb.base.net.data.TransactionRecordListEntity
import com.brilanor.dxb.base.ui.fragment.BaseMvpFragment
import com.brilanor.dxb.ui.view.TransactionRecordView
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.bigkoo.pickerview.OptionsPickerView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter
import se.emilsjolander.stickylistheaders.StickyListHeadersListView

class TransactionRecordFragment : BaseMvpFragment<TransactionRecordPresenter>(), TransactionRecordView, AdapterView.OnItemClickListener, StickyListHeadersListView.OnHeaderClickListener,
    OnRefreshListener, OnLoadMoreListener, View.OnClickListener {

    companion object {
        @JvmStatic
        fun newInstance(fundCode: String) : TransactionRecordFragment {
            val fragment = TransactionRecordFragment()
            val bundle = Bundle()
            if (!TextUtils.isEmpty(fundCode)) {
                bundle.putSerializable("fundCode", fundCode)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Parallel to monthsItems: monthsItems[i] holds the selectable months for yearsItems[i]. The
     * last entry is the current year.
     */
    private val yearsItems = ArrayList<String>()
    private val monthsItems = ArrayList<ArrayList<String>>()
    /**
     * Assigned in initPicker during initData, so it must not be touched before initData runs.
     */
    private lateinit var screenOptions: OptionsPickerView<*>
    private var fundCode : String = ""

    /**
     * 第一次延迟加载
     */
    private var firstLoad = true
    private lateinit var listAdapter : StickyListAdapter
    /**
     * startDate and endDate form a one-month range, each built as "Y-M-01" without zero padding.
     * For example, month 3 of year Y gives Y-3-01 to Y-4-01.
     */
    private var startDate : String = ""
    private var endDate : String = ""
    /**
     * Label shown in each sticky header and in the empty layout. It always names the month that
     * was last requested.
     */
    private var yearMonth : String = ""

    /**
     * The adapter keeps this same list instance, so clearing and appending here followed by
     * notifyDataSetChanged is enough to update the list view.
     */
    private val records = mutableListOf<TransactionRecordListEntity>()

    /**
     * 创建月份选择器
     */
    private fun initPicker() {
        // options1 indexes yearsItems and option2 indexes that year's month list. The third level
        // is ignored because setPicker gets null for it.
        screenOptions = OptionsPickerView.Builder(
            context
        ) { options1, option2, options3, v ->
            //返回的分别是三个级别的选中位置
            val tx = yearsItems[options1]
            val ty =  monthsItems[options1][option2]
            yearMonth = "${tx}年${ty}月"
            // The end month rolls over in December. For month 12 of year Y the range is Y-12-01 to
            // (Y+1)-1-01, while month 5 gives Y-5-01 to Y-6-01.
            val cty = if (ty.toInt() < 12) ty.toInt() + 1 else 1
            val ctx = if (ty.toInt() < 12) tx else tx.toInt() + 1
            startDate = "${tx}-${ty}-01"
            endDate = "${ctx}-${cty}-01"
            // Reusing onRefresh means a picked month is loaded exactly like a pull-to-refresh, so
            // the current records are replaced.
            val mRefreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)
            onRefresh(mRefreshLayout)
        }
            .setSubmitText("确定")
            .setContentTextSize(21)
            .setDividerColor(Color.LTGRAY)
            .setSelectOptions(yearsItems.size - 1, 0)
            .setBgColor(Color.WHITE)
            .setTitleBgColor(Color.WHITE)
            .setLineSpacingMultiplier(2f)
            .setCancelColor(resources.getColor(R.color._40333333))
            .setSubmitColor(resources.getColor(R.color._4C8DF7))
            .setTextColorCenter(resources.getColor(R.color._333333))
            .isCenterLabel(false)
            .setBackgroundId(-0x7a000000)
            .build()
        screenOptions.setPicker(yearsItems, monthsItems,null)

    }

    /**
     * Expects AppUtils.getCurrentYearMonth to return text of the form year-month with numeric
     * parts, or toInt throws. If the text is empty or has no "-", both lists stay empty and the
     * picker is never shown.
     */
    private fun initDateOptions() {
        val current = AppUtils.getCurrentYearMonth()
        if (!TextUtils.isEmpty(current) && current.contains("-")) {
            val tempList = current.split("-")
            val year = tempList[0].toInt()
            val month = tempList[1].toInt()
            yearMonth = "${year}年${month}月"

            // Years run from 2000 up to and including the current year. The picker's last row is
            // therefore the current year.
            for (y in 2000..year) {
                yearsItems.add(y.toString())
            }

            val yList = ArrayList<String>()
            // All twelve months, shared by every past year. The current year instead gets yList,
            // which stops at the current month.
            val currenntYList = ArrayList<String>()

            // 当前年份
            for (cm in 1..month) {
                yList.add(cm.toString())
            }
            // 不是当前年份
            for (m in 1..12) {
                currenntYList.add(m.toString())
            }
            // Every year except the last receives the same list instance. For example, with three
            // years and current month 5, monthsItems is [1..12, 1..12, 1..5].
            for (index in 0 until yearsItems.size - 1) {
                monthsItems.add(currenntYList)
            }
            monthsItems.add(yList)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_transaction_record
    }

    override fun initPresenter() {
        mPresenter = TransactionRecordPresenter().apply {
            view = this@TransactionRecordFragment
            lifeCycleProvider = this@TransactionRecordFragment
        }
    }

    override fun initView() {
        arguments?.apply {
            if (containsKey("fundCode")) {
                fundCode = getString("fundCode").toString()
            }
        }
        // Built over the records list itself, not a copy, so later changes to records show up in
        // the adapter.
        listAdapter = StickyListAdapter(requireContext(), records)

        requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).setOnRefreshListener(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).setOnLoadMoreListener(this)
        requireView().findViewById<MaterialHeader>(R.id.mMaterialHeader).setStyle()
        val listView = requireView().findViewById<StickyListHeadersListView>(R.id.mTransactionRecordListView)
        listView.apply {
            setVerticalScrollBarEnabled(false)
            setHorizontalScrollBarEnabled(false)
            setScrollbarFadingEnabled(false)
            setAdapter(listAdapter)
            setFastScrollEnabled(false)
            setOnItemClickListener(this@TransactionRecordFragment)
            setOnHeaderClickListener(this@TransactionRecordFragment)
        }
        // Only the empty layout's filter view is wired here. The header's filter view is wired in
        // getHeaderView.
        setOnClickListener()
    }

    override fun initData() {
        // Order matters: initPicker reads yearsItems.size for the default selection and passes
        // both lists to setPicker.
        initDateOptions()
        initPicker()
    }

    override fun loadData() {
        // firstLoad makes the initial request happen only once, however often loadData is called.
        if (firstLoad) {
            firstLoad = false

            requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).autoRefresh()
            // 获取当前日期
            val current = AppUtils.getCurrentYearMonth()
            if (!TextUtils.isEmpty(current) && current.contains("-")) {
                val tempList = current.split("-")
                val curX = tempList[0].toInt()
                val curY = tempList[1].toInt()
                // 设置初始加载数据
                val endM = if (curY < 12) curY + 1 else  1
                val endX = if (curY < 12) curX else curX + 1
                startDate = "${curX}-${curY}-01"
                endDate = "${endX}-${endM}-01"

                // The first page is requested with an empty cursor and isLoadMore false, so
                // getDataSuccess takes the replace branch.
                mPresenter.loadRecords(startDate, endDate, fundCode, "20", "", false)
            }
        }
    }

    override fun getDataSuccess(
        dataList: List<TransactionRecordListEntity>,
        isLoadMore: Boolean
    ) {
        // Refresh results replace the list. Load-more results are appended after the existing
        // rows.
        if (!isLoadMore) {
            // The argument is a delay in milliseconds before the refresh header closes.
            requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).finishRefresh(1000)

            if (records.size > 0) {
                records.clear()
            }
            // An empty refresh hides the list and shows the empty layout with the current
            // yearMonth, so the user sees which month had no records.
            if (dataList.size > 0) {
                records.addAll(dataList)
                val listView = requireView().findViewById<StickyListHeadersListView>(R.id.mTransactionRecordListView)
                listView.setVisible(true)
                val emptyView = requireView().findViewById<RelativeLayout>(R.id.mRlEmptyLayout)
                emptyView.setVisible(false)
            } else {
                val year = requireView().findViewById<RelativeLayout>(R.id.mRlEmptyLayout)
                year.setVisible(true)
                requireView().findViewById<TextView>(R.id.mTvEmptyOrderYear).text = yearMonth
                val listView = requireView().findViewById<StickyListHeadersListView>(R.id.mTransactionRecordListView)
                listView.setVisible(false)
            }
        } else {
            val mSmartRefreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)
            mSmartRefreshLayout.finishLoadMore()
            // An empty load-more page adds nothing and only ends the load-more animation.
            records.addAll(dataList)
        }

        listAdapter.notifyDataSetChanged()
    }

    override fun hideLoading() {
        requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).finishRefresh(1000)
    }

    /**
     * Uses whatever range the picker or first load last set. With an empty cursor it starts from
     * the first page.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        mPresenter.loadRecords(startDate, endDate, fundCode, "20", "", false)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // With no records there is no positionStr to page from, so load-more is ended at once
        // without calling the presenter.
        if (records.size > 0) {
            val lastRecord = records[records.size - 1]
            val positionStr = lastRecord.positionStr
            mPresenter.loadRecords(startDate, endDate, fundCode, "20", positionStr, true)
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).finishLoadMore()
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

    }

    override fun onHeaderClick(
        parent: StickyListHeadersListView?,
        view: View?,
        position: Int,
        id: Long,
        currentlySticky: Boolean
    ) {

    }

    /**
     * The empty layout's filter view (mTvEmptyOrderScreen) opens the month picker; the header's
     * filter view (mTvOrderScreen) opens it through its own click handler in the adapter.
     */
    override fun onClick(v: View) {
        // Only the empty layout's filter view routes here. The size check avoids showing a picker
        // with no years, which happens when the current month could not be parsed.
        if (v.id == R.id.mTvEmptyOrderScreen) {
            if (yearsItems.size > 0) {
                screenOptions.show()
            }
        }

    }

    private fun setOnClickListener() {
        val screenView = requireView().findViewById<TextView>(R.id.mTvEmptyOrderScreen)
        screenView.onClick2(this)
    }

    // 自定义适配器，让某一个页面的区分日期可以置顶
    inner class StickyListAdapter(mContext : Context, mDataList : List<TransactionRecordListEntity>) :
        BaseAdapter(), StickyListHeadersAdapter {
        var dataList = mDataList
        var context: Context
        init {
            context = mContext
        }

        /**
         *  组头分组view
         */
        override fun getHeaderView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // Header views are recycled like rows: a new view stores its holder in its tag, and a
            // reused view reads the holder back.
            var headerView: View? = convertView
            val viewHolder: HeaderViewHolder?
            if (convertView == null) {
                headerView = View.inflate(context, R.layout.item_transaction_record_header_layout, null)
                viewHolder = HeaderViewHolder(headerView)
                headerView.tag = viewHolder
            } else {
                viewHolder = convertView.tag as HeaderViewHolder
            }

            // 显示数据
            viewHolder.yearView.text = yearMonth

            // 设置筛选点击
            viewHolder.screenView.setOnClickListener {
                if (yearsItems.size > 0) {
                    screenOptions.show()
                }
            }
            return headerView!!
        }

        /**
         * 以日期作为分组头 id
         */
        override fun getHeaderId(position: Int): Long {
            // Rows with equal date values share one sticky header. The list library groups
            // neighbouring rows by this id.
            val item = dataList[position]
            val date: Long = item.date.toLong()
            return date
        }

        override fun getCount(): Int {
            return dataList.size
        }

        override fun getItem(position: Int): Any {
            return dataList[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val contentView: View?
            val viewHolder: ItemViewHolder?
            if (convertView == null) {
                // Same holder-in-tag recycling as the header. A reused view skips inflation and
                // the findViewById lookups.
                contentView = View.inflate(context, R.layout.item_transaction_record, null)
                viewHolder = ItemViewHolder(contentView)
                contentView.tag = viewHolder
            } else {
                contentView = convertView
                viewHolder = convertView.tag as ItemViewHolder
            }
            val dataItem = dataList[position]

            // The tag is visible only when entrustBizType is exactly "RISK_LIQUIDATION"; any other
            // value or null hides it.
            viewHolder.tagView.setVisible("RISK_LIQUIDATION" == dataItem.entrustBizType)
            viewHolder.nameView.text = dataItem.securityName
            viewHolder.turnoverView.text = NumberUtils2.formatString(dataItem.businessBalance, 16)
            // An entrustBs of "2" picks the plain amount string. Every other value, including
            // null, uses the buy variant.
            val amountValue = if ("2" == dataItem.entrustBs) R.string.trade_transaction_record_amount else R.string.trade_transaction_record_amount_buy
            viewHolder.numberView.text = getString(amountValue, dataItem.businessAmount)
            viewHolder.codeView.text = dataItem.securityCodeTitle
            viewHolder.dealPriceView.text = dataItem.businessPrice
            viewHolder.dateView.text = dataItem.timeToShow
            return contentView!!
        }

        /**
         * Caches the header's two text views so getHeaderView does not look them up again on each
         * bind.
         */
        inner class HeaderViewHolder(viewItem: View){
            val yearView = viewItem.findViewById<View>(R.id.mTvOrderYear) as TextView
            val screenView = viewItem.findViewById<View>(R.id.mTvOrderScreen) as TextView
        }

        /**
         * Caches the row's text views, which getView fills from one TransactionRecordListEntity
         * per position.
         */
        inner class ItemViewHolder (viewItem: View) {
            val nameView = viewItem.findViewById<View>(R.id.mTvTransactionRecordItemName) as TextView
            val turnoverView = viewItem.findViewById<View>(R.id.mTvTransactionRecordItemTurnover) as TextView
            val numberView = viewItem.findViewById<View>(R.id.mTvTransactionRecordItemNumber) as TextView
            val codeView = viewItem.findViewById<View>(R.id.mTvTransactionRecordItemCode) as TextView
            val dealPriceView = viewItem.findViewById<View>(R.id.mTvTransactionRecordItemDealPrice) as TextView
            val dateView = viewItem.findViewById<View>(R.id.mTvTransactionRecordItemDate) as TextView
            val tagView = viewItem.findViewById<View>(R.id.tvTag) as TextView
        }

    }
}
