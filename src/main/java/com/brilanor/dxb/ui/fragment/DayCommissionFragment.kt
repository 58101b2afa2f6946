/*
 * Shows the day's entrust orders in a pull-to-refresh list with sticky headers, grouped by
 * orderStatus, and lets the user open a change-order or cancel-order screen for a pending order.
 * initView reads fundCode from the arguments, builds the adapter over the same mEntrustOrders list
 * the fragment fills, and registers a bus listener. loadData, pull-to-refresh, a successful cancel
 * and a ChangeOrderNeedRefreshEvent all call the presenter's queryEntrustOrders, which answers
 * through entrustOrderQuerySuccess. A tap on a row sets selectPos to show its operate bar; its
 * buttons call querySecurityAmount, and querySecuritySuccess then starts the matching activity.
 */
package com.brilanor.dxb.ui.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView
import app.ext.setStyle
import app.ext.setVisible
import app.presenter.DayCommissionPresenter
import app.ui.dialog.CommonRemindDialog
import app.ui.dialog.SellConfirmDialog
import app.ui.dialog.TradePasswordDialog
import app.util.AppUtils
import app.util.NumberUtils2
import com.brilanor.dxb.R
import com.brilanor.dxb.base.net.data.EntrustOrderEntity
import com.brilanor.dxb.base.net.data.SellConfirmEntity
import com.brilanor.dxb.base.ui.fragment.BaseMvpFragment
import com.brilanor.dxb.event.ChangeOrderNeedRefreshEvent
import com.brilanor.dxb.ui.activity.CancelOrderActivity
import com.brilanor.dxb.ui.activity.ChangeOrderActivity
import com.brilanor.dxb.ui.view.DayCommissionView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_day_commission.*
import rx.functions.Action1
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter
import se.emilsjolander.stickylistheaders.StickyListHeadersListView
import java.util.ArrayList

class DayCommissionFragment : BaseMvpFragment<DayCommissionPresenter>(), DayCommissionView, AdapterView.OnItemClickListener,
    StickyListHeadersListView.OnHeaderClickListener,
    OnRefreshListener{

    /**
     * Created in initView, so a presenter callback that arrives before initView throws
     * UninitializedPropertyAccessException here.
     */
    lateinit var listAdapter: StickyListAdapter
    /**
     * Each dialog field is kept so a later call can reuse the instance instead of building a new
     * one.
     */
    private var mSellConfirmDialog: SellConfirmDialog? = null
    private var mPasswordDialog: TradePasswordDialog? = null
    private var mRemindDialog: CommonRemindDialog? = null

    /**
     * Stays empty unless createInstance received a non-empty code; it is passed unchanged to every
     * queryEntrustOrders call.
     */
    private var fundCode: String = ""
    /**
     * Adapter position whose operate bar is shown; -1 means none. Set in onItemClick and reset to
     * -1 on every refresh.
     */
    private var selectPos: Int = -1
    /**
     * The adapter holds this same list object, so it must be changed in place (clear/addAll) and
     * never reassigned.
     */
    var mEntrustOrders: MutableList<EntrustOrderEntity> = ArrayList()

    /**
     * Makes only the first loadData call start the refresh animation; later calls just query.
     */
    private var firstLoad: Boolean = true

    companion object {
        //辅助函数
        @JvmStatic
        fun createInstance(fundCode: String): DayCommissionFragment {
            val fragment = DayCommissionFragment()
            val bundle = Bundle()

            // An empty code is not stored, so initView finds no "fundCode" key and fundCode stays
            // empty.
            if (!TextUtils.isEmpty(fundCode)) {
                bundle.putSerializable("fundCode", fundCode)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * 股票 Adapter
     */
    inner class StickyListAdapter(var mContext: Context, var mDataList: List<EntrustOrderEntity>) : BaseAdapter(),
        StickyListHeadersAdapter {

        /**
         * Caches the header label so a recycled header view skips findViewById.
         */
        inner class HeaderViewHolder(viewItem: View) {
            val headerText: TextView = viewItem.findViewById(R.id.mTvOrderStatus) as TextView
        }

        /**
         * 股票listItem ViewHolder
         */
        inner class ItemViewHolder(viewItem: View) {
            /**
             * Looked up once per inflated row; getView reuses the holder through the view's tag.
             */
            val nameView: TextView = viewItem.findViewById(R.id.mTvCommissionItemName) as TextView
            val priceView: TextView = viewItem.findViewById(R.id.mTvCommissionItemPrice) as TextView
            val amountView: TextView = viewItem.findViewById(R.id.mTvCommissionItemAmount) as TextView
            val statusView: TextView = viewItem.findViewById(R.id.mTvItemStatus) as TextView
            val codeView: TextView = viewItem.findViewById(R.id.mTvCommissionItemCode) as TextView

            val dealPriceView: TextView = viewItem.findViewById(R.id.mTvItemDealPrice) as TextView
            val turnoverView: TextView = viewItem.findViewById(R.id.mTvItemTurnover) as TextView
            val dateView: TextView = viewItem.findViewById(R.id.mTvItemDate) as TextView

            val operateLayout: LinearLayout = viewItem.findViewById(R.id.mLlCommissionItemOperate) as LinearLayout

            val changeOrderView: TextView = viewItem.findViewById(R.id.mTvItemChangeOrder) as TextView
            val cancelOrderView: TextView = viewItem.findViewById(R.id.mTvItemCancelOrder) as TextView
            val lineView: View = viewItem.findViewById(R.id.mViewLine) as View

            val tagView: TextView = viewItem.findViewById(R.id.tvTag) as TextView
            //暗盘标签
            val darkFlagView: TextView = viewItem.findViewById(R.id.mTvDarkFlag) as TextView
            //我的-当日委托-条件单标签
            val conditionFlagView: TextView = viewItem.findViewById(R.id.mTvConditionFlag) as TextView

        }

        /**
         * 填充交易聚合实体类
         */
        private fun fillSellConfirm(sellConfirmEntity: SellConfirmEntity, itemBean: EntrustOrderEntity) {
            // entrustType is always set to "2" here, whatever the order's own type.
            sellConfirmEntity.tradeType = itemBean.entrustProp
            sellConfirmEntity.entrustNo = itemBean.entrustNo
            sellConfirmEntity.entrustAmount = itemBean.entrustAmount
            sellConfirmEntity.entrustPrice = itemBean.entrustPrice
            sellConfirmEntity.entrustType = "2"
            sellConfirmEntity.securityNameToShow = "${itemBean.securityName}(${itemBean.securityCodeTitle})"     //名称
            sellConfirmEntity.securityName = itemBean.securityName   //名称
            // Both amounts must be integer strings; Integer.parseInt throws NumberFormatException
            // on anything else, including decimals or empty text.
            val entrustAmount = Integer.parseInt(itemBean.entrustAmount)
            val businessAmount = Integer.parseInt(itemBean.businessAmount)
            // Remaining quantity, e.g. 1000 entrusted and 300 dealt gives "700".
            sellConfirmEntity.securitiesNum = (entrustAmount - businessAmount).toString()           //待成交数量
            val num = Integer.parseInt(sellConfirmEntity.securitiesNum)
            val priceMoney = itemBean.entrustPrice.toDouble()                                       //委托价格
            // Reference value is remaining quantity times entrust price, e.g. 700 × 12.5 = 8750.0,
            // then formatted by NumberUtils2.
            val referenceAmount = num.toDouble() * priceMoney
            sellConfirmEntity.referenceAmount = NumberUtils2.formatNumber(referenceAmount, 64)
            sellConfirmEntity.entrustProp = itemBean.entrustProp
            sellConfirmEntity.fundCode = itemBean.fundCode
            sellConfirmEntity.securityExchange = itemBean.securityExchange
            sellConfirmEntity.securityCode = itemBean.securityCode
            sellConfirmEntity.securitiesPrice = itemBean.entrustPrice
        }

        private fun showSellConfirmDialog(itemBean: EntrustOrderEntity) {
            val sellConfirmEntity = SellConfirmEntity()
            fillSellConfirm(sellConfirmEntity, itemBean)
            // The dialog is built once; later calls push the new entity through bindCancelOrder.
            // onCancel clears the field, so the next call builds a fresh dialog.
            if (mSellConfirmDialog == null) {
                mSellConfirmDialog = SellConfirmDialog.Builder()
                    .setContext(context)
                    .setType(2)
                    .setEntity(sellConfirmEntity)
                    .setListener(object : SellConfirmDialog.SellConfirmListener {
                        override fun onConfirm(sellConfirmEntity: SellConfirmEntity) {
                            //撤单
                            mPresenter.cancelOrder(sellConfirmEntity)
                        }

                        override fun onCancel() {
                            mSellConfirmDialog = null
                        }
                    })
                    .build()
            } else {
                (mSellConfirmDialog as SellConfirmDialog).bindCancelOrder(sellConfirmEntity)
            }
            // Calling show on an already visible dialog is skipped.
            if (!(mSellConfirmDialog as SellConfirmDialog).isShowing) {
                (mSellConfirmDialog as SellConfirmDialog).show()
            }
        }

        private fun showRemindDialog(content: String) {
            // Built once with a single confirm button and no cancel by back key or outside touch;
            // later calls only swap the content text.
            if (mRemindDialog == null) {
                mRemindDialog = CommonRemindDialog.CommonRemindBuilder()
                    .setContext(this@DayCommissionFragment.context)
                    .setTitle(getString(R.string.setting_remind_dialog_title))
                    .setContent(content)
                    .setConfirmText(getString(R.string.dy_ipo_pur_tip_dialog_button_text))
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setSingleButton()
                    .build()
            } else {
                mRemindDialog!!.setContent(content)
            }

            // Showing a dialog on a finishing or destroyed activity is avoided by these checks.
            if (!mRemindDialog!!.isShowing && activity != null
                && !activity!!.isFinishing && !activity!!.isDestroyed
            ) {
                mRemindDialog!!.show()
            }

        }

        /**
         * Headers are recycled like rows. The label is chosen from the first item of the group:
         * orderStatus 0 reads as pending, any other value as completed.
         */
        override fun getHeaderView(position: Int, headerView: View?, parent: ViewGroup?): View {
            var convertView = headerView
            val headholder: HeaderViewHolder
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_commission_header_layout, null)
                headholder = HeaderViewHolder(convertView)
                convertView.tag = headholder
            } else {
                headholder = convertView.tag as HeaderViewHolder
            }
            val orderStatus = mDataList[position].orderStatus
            val statusStr = if (orderStatus == 0) "委托中订单" else "已完成订单"
            headholder.headerText.text = statusStr

            return convertView!!
        }

        /**
         * The header id is the raw orderStatus, so rows with the same status are grouped under one
         * header.
         */
        override fun getHeaderId(position: Int): Long {
            val orderStatus = mDataList[position].orderStatus
            return orderStatus.toLong()
        }

        override fun getCount(): Int {
            return mDataList.size
        }

        override fun getItem(position: Int): Any {
            return mDataList[position]
        }

        /**
         * The id is the position itself, not a value taken from the order.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Recycles convertView when given; otherwise it inflates the row layout and stores a new
         * ItemViewHolder in its tag.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var view = convertView
            val holder: ItemViewHolder

            if (view == null) {
                view = View.inflate(mContext, R.layout.item_commission_layout, null)
                holder = ItemViewHolder(view)
                view!!.tag = holder
            } else {
                holder = view.tag as ItemViewHolder
            }

            val itemBean = mDataList[position]
            //风控标签
            holder.tagView.setVisible("RISK_LIQUIDATION" == itemBean.entrustBizType)
            //条件单标签
            holder.conditionFlagView.setVisible("CONDITION_ORDER_PAY" == itemBean.entrustBizType)
            //最后一条无分隔线
            holder.lineView.setVisible(position != mDataList.size - 1)
            //暗盘标签
            holder.darkFlagView.setVisible(itemBean.isDark)
            // Every field below is set on each call, because a recycled view still shows the
            // previous row's values.
            holder.nameView.text = itemBean.securityName
            // For entrustProp "w" the market-price label is shown instead of the formatted
            // entrustPrice.
            if ("w" == itemBean.entrustProp) {
                holder.priceView.text = "市价"
            } else {
                val dataEntrustPrice = NumberUtils2.formatString(itemBean.entrustPrice, 64)
                holder.priceView.text = dataEntrustPrice
            }
            // The amount reads direction, then originalAmount, then the share unit, e.g. a
            // direction text followed by "500股".
            val direction = itemBean.tradeDirection
            val entrustVol = itemBean.originalAmount
            holder.amountView.text = "$direction${entrustVol}股"

            holder.statusView.text = itemBean.entrustStatusDetail

            holder.codeView.text = itemBean.securityCodeTitle
            // The deal-price column shows businessPrice, formatted the same way as the entrust
            // price.
            val entrustPrice = NumberUtils2.formatString(itemBean.businessPrice, 64)
            holder.dealPriceView.text = entrustPrice
            holder.turnoverView.text = "已成交${itemBean.businessAmount}股"
            holder.dateView.text = AppUtils.formatHourMinuteSecond(itemBean.entrustTime)

            // The operate bar is shown only on the selected row, and only while the order is
            // pending (orderStatus 0).
            holder.operateLayout.setVisible(position == selectPos && itemBean.orderStatus == 0)
            holder.statusView.setTextColor(itemBean.textStatusColor)

            //改单
            holder.changeOrderView.setOnClickListener {
                // A change is refused with a reminder for dark-pool orders and for condition
                // orders; only other orders reach the presenter with isChangeOrder true.
                if (!itemBean.isDark) {
                    if ("CONDITION_ORDER_PAY" == itemBean.entrustBizType) {
                        showRemindDialog("条件单不支持改单")
                    } else {
                        mPresenter.querySecurityAmount(itemBean, true)
                    }
                } else {
                    showRemindDialog("暗盘委托订单只能撤单，不能改单。")
                }
            }
            //撤单
            holder.cancelOrderView.setOnClickListener {
                // Cancel has no dark or condition check and always asks the presenter with
                // isChangeOrder false.
                mPresenter.querySecurityAmount(itemBean, false)
            }
            return view
        }
    }

    /**
     * Builds a new password dialog on every call. The entered token is stored on itemBean before
     * the activity starts, so that screen receives it with the order.
     */
    private fun showPasswordDialog(itemBean: EntrustOrderEntity, isChangeOrder: Boolean) {
        if (mPasswordDialog != null) {
            mPasswordDialog = null
        }
        mPasswordDialog = TradePasswordDialog.TradePasswordBuilder()
            .setContext(context)
            .setUseInputCallback(true)
            .setInputListener(object : TradePasswordDialog.PasswordInputListener {
                override fun onPasswordInput(token: String) {
                    itemBean.orderPasswordToken = token
                    if (isChangeOrder) {
                        ChangeOrderActivity.start(context!!, itemBean)
                    } else {
                        CancelOrderActivity.start(context!!, itemBean)
                    }
                }
            })
            .build()
        // Focus is requested after show so the password input is active once the dialog appears.
        mPasswordDialog!!.show()
        mPasswordDialog!!.requestPasswordFocus()
    }

    /**
     * Each call adds one subscription, registered against this fragment. Any
     * ChangeOrderNeedRefreshEvent then reloads the list through onRefresh.
     */
    private fun registerEvent() {
        //改单成功刷新此页面事件
        val changeOrderSuccessSubscribe =
            Bus.observe<ChangeOrderNeedRefreshEvent>().subscribe(
                Action1 {
                    onRefresh(mCommissionSwipeRefreshLayout)
                }
            )
        changeOrderSuccessSubscribe.registerInBus(this)
    }


    //region implements DayCommissionView

    override fun cancelOrderSuccess(msg: String) {
        // After a successful cancel the list reloads, so the cancelled order moves out of the
        // pending group.
        AppUtils.showShortToast(msg)
        onRefresh(mCommissionSwipeRefreshLayout)
    }

    override fun entrustOrderQuerySuccess(dataList: List<EntrustOrderEntity>?) {
        // Ends the refresh animation after a 1000 ms delay.
        mCommissionSwipeRefreshLayout.finishRefresh(1000)
        // For a null or empty result the old items stay in mEntrustOrders; only the list is hidden
        // and the empty view shown.
        if (dataList == null || dataList.size == 0) {
            dayCommissionNoContentView.setVisible(true)
            mDayCommissionListView.setVisible(false)
        } else {
            mDayCommissionListView.setVisible(true)
            dayCommissionNoContentView.setVisible(false)
            //清空，才能刷新
            if (mEntrustOrders.isNotEmpty()) {
                mEntrustOrders.clear()
            }
            mEntrustOrders.addAll(dataList)
            // Invalidated rather than changed, so the list rebuilds its views, headers included.
            listAdapter.notifyDataSetInvalidated()
        }
    }

    //endregion

    //region override DayCommissionView
    override fun hideLoading() {
        // Also stops the refresh animation when the presenter ends loading without a list.
        mCommissionSwipeRefreshLayout.finishRefresh(1000)
    }
    //endregion

    //region overrides BaseMvpFragment
    override fun initPresenter() {
        // The presenter receives this fragment both as its view and as its lifecycle provider.
        mPresenter = DayCommissionPresenter()
        mPresenter.view = this
        mPresenter.lifeCycleProvider = this
    }

    override fun initView() {

        //解析数据
        arguments?.let {
            // getString returns a nullable String; toString would turn a null value into the text
            // "null".
            if (it.containsKey("fundCode")) {
                fundCode = it.getString("fundCode").toString()
            }
        }
        // context!! throws if the fragment is not attached when initView runs.
        listAdapter = StickyListAdapter(context!!, mEntrustOrders)

        mCommissionSwipeRefreshLayout.setOnRefreshListener(this)
        mCommissionSwipeRefreshLayout.setEnableLoadMore(false)

        mCommissionMaterialHeader.setStyle()
        mDayCommissionListView.apply {
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            isScrollbarFadingEnabled = false
            adapter = listAdapter
            setFastScrollEnabled(false)
            setOnItemClickListener(this@DayCommissionFragment)
            setOnHeaderClickListener(this@DayCommissionFragment)
        }

        registerEvent()
    }

    /**
     * Besides the first-time animation, every loadData call queries the orders again.
     */
    override fun loadData() {
        if (firstLoad) {
            firstLoad = false
            mCommissionSwipeRefreshLayout.autoRefresh()
        }

        //查询委托订单
        mPresenter.queryEntrustOrders(fundCode)

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_day_commission
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    //endregion
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // selectPos is reset before querying, so no operate bar stays open over rows whose data
        // may have changed.
        refreshLayout.autoRefresh()
        selectPos = -1
        //查询委托订单
        mPresenter.queryEntrustOrders(fundCode)
    }

    /**
     * 点击显示隐藏 转单 撤单 view
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        // Looks among the row's direct children for the operate bar to read its current
        // visibility.
        val viewGroup = view as ViewGroup
        val childCount = viewGroup.childCount
        var childView: View? = null
        for (i in 0 until childCount) {
            if (viewGroup.getChildAt(i).id == R.id.mLlCommissionItemOperate) {
                childView = viewGroup.getChildAt(i)
            }
        }
        // A hidden bar selects this row; a visible one collapses it. E.g. tapping row 3 sets 3,
        // tapping it again sets -1, and tapping row 5 while 3 is open moves the bar to 5.
        selectPos = when {
            childView == null -> -1
            // 判断可见性
            childView.visibility != View.VISIBLE -> position
            else -> -1
        }
        /**
         * 刷新
         */
        listAdapter.notifyDataSetChanged()
    }

    override fun onHeaderClick(
        listView: StickyListHeadersListView?,
        header: View?,
        itemPosition: Int,
        headerId: Long,
        currentlySticky: Boolean
    ) {
    }


    /**
     * Both branches start the same activity chosen by isChangeOrder; only passwordType differs:
     * "ORIGINAL" when orderPassword is "Y", otherwise "TOKEN".
     */
    override fun querySecuritySuccess(itemBean: EntrustOrderEntity, isChangeOrder: Boolean) {

        if (itemBean.orderPassword == "Y") {
            itemBean.passwordType = "ORIGINAL"

            if (isChangeOrder) {
                ChangeOrderActivity.start(context!!, itemBean)
            } else {
                CancelOrderActivity.start(context!!, itemBean)
            }
        } else {
            //无需密码，则直接进入对应的订单界面。
            itemBean.passwordType = "TOKEN"
            if (isChangeOrder) {
                ChangeOrderActivity.start(context!!, itemBean)
            } else {
                CancelOrderActivity.start(context!!, itemBean)
            }
        }
    }
}
