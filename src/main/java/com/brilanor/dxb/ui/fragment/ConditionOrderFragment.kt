/*
 * Shows a paged, pull-to-refresh list of condition orders, optionally limited to one fund code
 * from the arguments and filtered by a status code picked in a dialog. Pull-to-refresh, load-more,
 * the status dialog and a bus event all end in the presenter's queryConditionOrders call, built
 * from fundCode, pageNum, pageSize and statusCode. The presenter answers through getDataSuccess or
 * getDataFailed, which replace or extend orderList and hand it to the adapter. Status options are
 * requested once, on the first loadData, and stored in statusTypes for the dialog. Tapping a row's
 * revoke button opens the cancel screen for that order.
 */
package com.brilanor.dxb.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ext.dpToPx
import app.ext.onClick2
import app.ext.setStyle
import app.ext.setVisible
import app.ext.shakeProofClick
import app.presenter.ConditionOrderPresenter
import app.ui.dialog.TradeTypeDialog

import com.brilanor.dxb.R
import com.brilanor.dxb.base.common.BaseApplication
import com.brilanor.dxb.base.net.data.ConditionOrderListEntity
import com.brilanor.dxb.base.net.data.PropsEntity
import com.brilanor.dxb.base.ui.fragment.BaseMvpFragment
import com.brilanor.dxb.event.CancelOrderRefreshEvent
import com.brilanor.dxb.ui.activity.CancelConditionOrderActivity
import com.brilanor.dxb.ui.view.ConditionOrderView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.fragment_condition_order.*

/**
 * @Description : 条件单列表
 */
class ConditionOrderFragment : BaseMvpFragment<ConditionOrderPresenter>(), ConditionOrderView,
    OnRefreshListener, OnLoadMoreListener, View.OnClickListener {

    // Built on the first tap of the status selector and reused for every later tap.
    private var orderStatusDialog: TradeTypeDialog? = null

    companion object {
        @JvmStatic
        fun newInstance(fundCode: String): ConditionOrderFragment {
            // Only a non-empty fundCode is put in the arguments, so initView finds the key only in
            // that case and otherwise keeps the empty default.
            val fragment = ConditionOrderFragment()
            val bundle = Bundle()
            if (!TextUtils.isEmpty(fundCode)) {
                bundle.putSerializable("fundCode", fundCode)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    private var fundCode = ""

    // Makes loadData fetch the status types and run the first refresh once per fragment instance.
    private var firstLoad = true
    // Page index, sent as a string: every refresh and status change resets it to 1, and each
    // load-more raises it by one.
    private var pageNum = 1
    private var pageSize = "10"
    // Status filter sent with every query; it starts as ALL and becomes the code of the entry
    // picked in the dialog.
    private var statusCode = "ALL"

    private val adapter = RecyclerAdapter()
    private var statusTypes = ArrayList<PropsEntity>()
    // Holds every row received since the last non-load-more response; getDataSuccess always passes
    // this same list to the adapter.
    private var orderList = ArrayList<ConditionOrderListEntity>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_condition_order
    }

    override fun initPresenter() {
        // The fragment is set as the presenter's view because query results come back through the
        // ConditionOrderView methods below.
        mPresenter = ConditionOrderPresenter()
        mPresenter.view = this
        mPresenter.lifeCycleProvider = this
    }

    override fun initView() {
        arguments?.let {
            if (it.containsKey("fundCode")) {
                fundCode = it.getString("fundCode").toString()
            }
        }

        val layoutManager = LinearLayoutManager(context)
        mConditionOrderRv.layoutManager = layoutManager
        mConditionOrderRv.isNestedScrollingEnabled = false
        mConditionOrderRv.adapter = adapter
        // Taps on the revoke button, registered in convert, arrive at ItemChildClickListener.
        adapter.onItemChildClickListener =
            ItemChildClickListener(this@ConditionOrderFragment)
        mSmartRefreshLayout.setOnRefreshListener(this)
        mSmartRefreshLayout.setOnLoadMoreListener(this)
        mMaterialHeader.setStyle()
        setOnClickListener()
        registerEvent()
    }

    private fun showStatusDialog() {
        if (orderStatusDialog == null) {
            orderStatusDialog =
                TradeTypeDialog(context, statusTypes, object : TradeTypeDialog.TradeTypeListener {
                    // A pick updates the label and statusCode, resets to page 1 and queries with
                    // isLoadMore false, so the result replaces the list.
                    override fun onSelect(entity: PropsEntity) {
                        mTvOrderStatusChoose.text = entity.name
                        statusCode = entity.code
                        mSmartRefreshLayout.autoRefresh()
                        pageNum = 1
                        mPresenter.queryConditionOrders(
                            fundCode,
                            pageNum.toString(),
                            pageSize,
                            statusCode,
                            false
                        )
                    }
                })
        }
        // The !! holds because the block above has just created the dialog if it was missing.
        if (!(orderStatusDialog?.isShowing)!!) {
            orderStatusDialog?.show()
        }
    }

    private fun registerEvent() {
        // Any CancelOrderRefreshEvent posted on the bus reloads page 1, the same way a
        // pull-to-refresh does.
        val mObservable = Bus.observe<CancelOrderRefreshEvent>()
        val subscription = mObservable.subscribe {
            onRefresh(mSmartRefreshLayout)
        }
        // Stores the subscription in the bus under this fragment.
        subscription.registerInBus(this)
    }

    private fun setOnClickListener() {
        mTvOrderStatusChoose.onClick2(this)
    }

    override fun loadData() {
        // autoRefresh makes the layout call onRefresh, which issues the page-1 query, so the first
        // list load goes through the same path as a manual refresh.
        if (firstLoad) {
            firstLoad = false
            mPresenter.loadOrderQueryTypes()
            mSmartRefreshLayout.autoRefresh()
        }
    }

    // A nested, not inner, class, so it is handed the fragment explicitly; it handles the revoke
    // button in each row.
    class ItemChildClickListener(private val fragment: ConditionOrderFragment) :
        BaseQuickAdapter.OnItemChildClickListener {
        override fun onItemChildClick(
            adapter: BaseQuickAdapter<Any, BaseViewHolder>,
            view: View,
            position: Int
        ) {
            // The adapter holds only ConditionOrderListEntity rows, so the cast works for any
            // clicked position.
            val entity: ConditionOrderListEntity =
                adapter.getItem(position) as ConditionOrderListEntity
            when (view.id) {
                R.id.mTvRevoke -> {
                    view.shakeProofClick {
                        // The row's entity has securityExchange set to K before it is passed to
                        // CancelConditionOrderActivity, all inside shakeProofClick.
                        entity.securityExchange = "K"
                        CancelConditionOrderActivity.Launcher.start(fragment.context!!, entity)
                    }
                }
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNum = 1
        mPresenter.queryConditionOrders(fundCode, pageNum.toString(), pageSize, statusCode, false)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Example: with page 1 showing 10 rows, pageNum becomes 2 and page 2 is requested with
        // isLoadMore true, which appends. With an empty list nothing is requested and the footer
        // closes at once; pageNum still rises, but the next refresh sets it back to 1.
        pageNum++
        if (orderList.size > 0) {
            mPresenter.queryConditionOrders(fundCode, pageNum.toString(), pageSize, statusCode, true)
        } else {
            mSmartRefreshLayout.finishLoadMore()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.mTvOrderStatusChoose -> {
                showStatusDialog()
            }
        }
    }

    override fun getOrderQueryTypeSuccess(tradeTypes: List<PropsEntity>) {
        // Clears before adding, so repeated answers leave one copy of each type instead of piling
        // up.
        if (statusTypes.size > 0) {
            statusTypes.clear()
        }
        statusTypes.addAll(tradeTypes)
    }

    override fun getDataSuccess(dataList: List<ConditionOrderListEntity>, isLoadMore: Boolean) {
        // A non-load-more result stops the header after 1000 ms, empties orderList and either
        // fills it and shows the list, or shows the empty layout when no rows came.
        if (!isLoadMore) {
            mSmartRefreshLayout.finishRefresh(1000)
            if (orderList.size > 0) {
                orderList.clear()
            }

            if (dataList.size > 0) {
                orderList.addAll(dataList)
                mConditionOrderRv.setVisible(true)
                mRlEmptyLayout.setVisible(false)
            } else {
                mRlEmptyLayout.setVisible(true)
                mConditionOrderRv.setVisible(false)
            }

        } else {
            // A load-more result closes the footer and appends, even when dataList is empty, so
            // the list and empty-layout visibility stay as they are.
            mSmartRefreshLayout.finishLoadMore()
            orderList.addAll(dataList)
        }
        // The same orderList instance is passed every time, so the adapter shows whatever it holds
        // after the steps above.
        adapter.setNewData(orderList)
    }

    override fun getDataFailed(isLoadMore: Boolean) {
        // Only the spinner for the failed kind of request stops, after 1000 ms; orderList and
        // pageNum are left as they are, so a failed load-more keeps the raised pageNum.
        if (isLoadMore){
            mSmartRefreshLayout.finishLoadMore(1000)
        } else {
            mSmartRefreshLayout.finishRefresh(1000)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    // Inner class so that convert can reach the fragment's getString for the validity suffix.
    private inner class RecyclerAdapter :
        BaseQuickAdapter<ConditionOrderListEntity, BaseViewHolder>(R.layout.item_condition_order_layout) {

        override fun convert(holder: BaseViewHolder?, entity: ConditionOrderListEntity?) {
            if (entity != null && holder != null) {
                val index = holder.adapterPosition
                val root = holder.getView<View>(R.id.conditionOrderItemRoot) as LinearLayout
                val layoutParams = root.layoutParams as RecyclerView.LayoutParams
                // The last row gets no bottom margin and the others get 8dp; with 3 rows,
                // positions 0 and 1 get 8dp and position 2 gets 0.
                val marginBottom = if (index == data.size - 1) {
                    0
                } else {
                    8f.dpToPx()
                }
                layoutParams.bottomMargin = marginBottom
                root.layoutParams = layoutParams

                // Rows whose conStatus equals this literal are drawn in the _999999 colour with
                // the overdue tag background, including the status text.
                if (entity.conStatus == "已过期") {
                    val overdueColor =
                        BaseApplication.appContext.resources.getColor(R.color._999999)
                    // setGone shows the revoke button only when conStatus equals the literal
                    // passed to it and hides it otherwise; addOnClickListener sends its taps to
                    // ItemChildClickListener.
                    holder.setText(R.id.mTvOrderItemName, entity.entrustSecurityName)
                        .setTextColor(R.id.mTvOrderItemName, overdueColor)
                        .setText(R.id.mTvTradeDirectionLabel, entity.entrustBs)
                        .setBackgroundRes(R.id.mTvTradeDirectionLabel, R.drawable.bg_trade_direction_tag_overdue)
                        .setText(R.id.mTvOrderItemStatus, entity.conStatus)
                        .setTextColor(R.id.mTvOrderItemStatus, overdueColor)
                        .setText(R.id.mTvItemCode, entity.entrustSecurityCode)
                        .setText(                            R.id.mTvOrderItemDate,
                            "${entity.conExpireTime}${getString(R.string.condition_order_list_period_of_validity)}"
                        )
                        .setText(R.id.mTvEntrustNum, entity.entrustAmount)
                        .setTextColor(R.id.mTvEntrustNum, overdueColor)
                        .setText(R.id.mTvClosedNum, entity.entrustBusinessAmount)
                        .setTextColor(R.id.mTvClosedNum, overdueColor)
                        .setText(R.id.mTvPendingTransactionNum, entity.entrustLeftAmount)
                        .setTextColor(R.id.mTvPendingTransactionNum, overdueColor)
                        .setText(R.id.mTvOrderCommissionPrice, entity.entrustPrice)
                        .setTextColor(R.id.mTvOrderCommissionPrice, overdueColor)
                        .setText(R.id.mTvTriggerCondition, entity.trigCondition)
                        .setTextColor(R.id.mTvTriggerCondition, overdueColor)
                        .setGone(R.id.mTvRevoke, entity.conStatus == "待触发")
                        .addOnClickListener(R.id.mTvRevoke)
                } else {
                    // Same bindings as the branch above, but in _333333 with the normal tag
                    // background, and the status text takes entity.textColor instead of the shared
                    // colour.
                    val generalColor = BaseApplication.appContext.resources.getColor(R.color._333333)
                    holder.setText(R.id.mTvOrderItemName, entity.entrustSecurityName)
                        .setTextColor(R.id.mTvOrderItemName, generalColor)
                        .setText(R.id.mTvTradeDirectionLabel, entity.entrustBs)
                        .setBackgroundRes(R.id.mTvTradeDirectionLabel, R.drawable.bg_trade_direction_tag)
                        .setText(R.id.mTvOrderItemStatus, entity.conStatus)
                        .setTextColor(R.id.mTvOrderItemStatus, entity.textColor)
                        .setText(R.id.mTvItemCode, entity.entrustSecurityCode)
                        .setText(                            R.id.mTvOrderItemDate,
                            "${entity.conExpireTime}${getString(R.string.condition_order_list_period_of_validity)}"
                        )
                        .setText(R.id.mTvEntrustNum, entity.entrustAmount)
                        .setTextColor(R.id.mTvEntrustNum, generalColor)
                        .setText(R.id.mTvClosedNum, entity.entrustBusinessAmount)
                        .setTextColor(R.id.mTvClosedNum, generalColor)
                        .setTextColor(R.id.mTvEntrustNum, generalColor)
                        .setText(R.id.mTvPendingTransactionNum, entity.entrustLeftAmount)
                        .setTextColor(R.id.mTvPendingTransactionNum, generalColor)
                        .setText(R.id.mTvOrderCommissionPrice, entity.entrustPrice)
                        .setTextColor(R.id.mTvOrderCommissionPrice, generalColor)
                        .setText(R.id.mTvTriggerCondition, entity.trigCondition)
                        .setTextColor(R.id.mTvTriggerCondition, generalColor)
                        .setGone(R.id.mTvRevoke, entity.conStatus == "待触发")
                        .addOnClickListener(R.id.mTvRevoke)
                }
            }
        }
    }
}
