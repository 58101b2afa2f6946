/*
 * Shows the user's IPO purchase records as a paged list with pull-to-refresh and load-more on
 * scroll. Every request goes through the presenter with a page size of 20. onResume and onRefresh
 * restart at page 1, while onLoadMoreRequested moves pageNum forward and stops once it passes the
 * page count of the last response. Results arrive through getDataSuccess or getDataFailed, and
 * both stop the refresh spinner. On success the page is stored and its records go to the adapter
 * along with pageNum; the inner adapter turns each status code into a label and color, and tapping
 * a row opens that record's detail screen.
 */
package com.brilanor.dxb.ui.activity.ipo

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ipo.purchase.IpoPurchaseListPresenter
import app.ext.dealWithData
import app.ext.onClick2
import app.util.AppUtils
import app.util.NumberUtils2
import com.brilanor.dxb.R
import com.brilanor.dxb.base.net.data.ipo.SharesPurchaseItemDetailEntity
import com.brilanor.dxb.base.net.data.ipo.SharesPurchasePageEntity
import com.brilanor.dxb.base.ui.activity.BaseMvpActivity
import com.brilanor.dxb.ui.view.ipo.IpoSharesPurchaseListView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import kotlinx.android.synthetic.main.activity_shares_purchase_list.*

/**
 * IPO认购
 */
class IpoSharesPurchaseListActivity : BaseMvpActivity<IpoPurchaseListPresenter>(),
    IpoSharesPurchaseListView,
    View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    // Starts this screen with no extras, because it loads its own data when it resumes.
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, IpoSharesPurchaseListActivity::class.java))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_shares_purchase_list

    // Last page returned by the presenter. onLoadMoreRequested reads its pages count, so the field
    // only has meaning after a first getDataSuccess.
    private var pageEntity: SharesPurchasePageEntity? = null

    private var adapter = PurchaseRecyclerAdapter()

    // Page number that was last requested, counted from 1. Refresh and resume reset it, and
    // load-more advances it.
    private var pageNum: Int = 1

    override fun initView() {
        setImmersionBar(true)
        tvTitle.text = getString(R.string.dy_ipo_shares_purchase_record)
        tvTitle.setTextColor(Color.BLACK)
        initBackButton()
        mPurchaseSwipeRefreshLayout.setOnRefreshListener(this)
        mPurchaseSwipeRefreshLayout.setColorSchemeResources(R.color._4C8DF7)
        mPurchaseSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.white)

        val layoutManager = LinearLayoutManager(this)
        val emptyView = LayoutInflater.from(this).inflate(R.layout.no_content_view, null, false)
        // When the user scrolls to the end of mPurchaseRecyclerview, the adapter calls
        // onLoadMoreRequested.
        adapter.setEnableLoadMore(true)
        adapter.setOnLoadMoreListener(this, mPurchaseRecyclerview)
        adapter.setEmptyView(emptyView)
        adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(helper: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // Rows hold SharesPurchaseItemDetailEntity, so the clicked item is cast back to
                // that type before it goes to the detail screen.
                val item: SharesPurchaseItemDetailEntity = helper.getItem(position) as SharesPurchaseItemDetailEntity
                IpoSharesPurchaseDetailActivity.start(this@IpoSharesPurchaseListActivity, item)
            }
        }
        mPurchaseRecyclerview.layoutManager = layoutManager
        mPurchaseRecyclerview.isNestedScrollingEnabled = false
        // The layout manager is set first, and then the adapter is bound to the list.
        adapter.bindToRecyclerView(mPurchaseRecyclerview)
    }

    override fun initPresenter() {

        presenter = IpoPurchaseListPresenter()
        presenter.lifeCycleProvider = this
        presenter.view = this
    }

    private fun initBackButton() {
        onClick2(ivBtnLeft, this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBtnLeft -> finish()
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops a spinner that is still running if the screen is paused before a response arrives.
        mPurchaseSwipeRefreshLayout.isRefreshing = false
    }

    override fun onRefresh() {
        pageNum = 1
        presenter.loadPurchaseList(pageNum.toString(), size = "20")
    }

    override fun onResume() {
        super.onResume()
        // Requests page 1 again every time the screen returns to the foreground, for example when
        // coming back from the detail screen.
        pageNum = 1
        presenter.loadPurchaseList(pageNum.toString(), size = "20")
    }

    override fun onLoadMoreRequested() {
        // Example: with pages = 3 and page 3 loaded, this call makes pageNum 4, which is greater
        // than 3. No request is sent and the adapter is told loading has ended. pageNum stays at 4
        // until a refresh or resume resets it.
        pageNum++
        if (pageNum > pageEntity!!.pages) {
            // loadMoreEnd is posted to run 500 ms later on the current thread's looper instead of
            // being called at once.
            Handler().postDelayed({
                adapter.loadMoreEnd()
            }, 500)
        } else {
            presenter.loadPurchaseList(pageNum.toString(), size = "20")
        }
    }

    override fun getDataFailed() {
        mPurchaseSwipeRefreshLayout.isRefreshing = false
    }

    override fun getDataSuccess(data: SharesPurchasePageEntity) {
        mPurchaseSwipeRefreshLayout.isRefreshing = false
        pageEntity = data
        val list = data.records
        // Only the first page can turn load-more off here, and only when the response's size field
        // is below 10.
        if (pageNum == 1 && data.size < 10) {
            adapter.disableLoadMoreIfNotFullPage()
        }
        // pageNum tells dealWithData which page these records belong to.
        adapter.dealWithData(pageNum, list)
    }

    inner class PurchaseRecyclerAdapter :
        BaseQuickAdapter<SharesPurchaseItemDetailEntity, BaseViewHolder>(R.layout.item_iop_purchase_view) {
        override fun convert(helper: BaseViewHolder?, item: SharesPurchaseItemDetailEntity?) {

            if (item == null || helper == null) return
            helper.setText(R.id.tvName, item.sharesName)
            helper.setText(R.id.tv3, item.stockCode)
            helper.setText(R.id.tv_totalSharesNum, mContext.getString(R.string.dy_ipo_pur_num, "${item.totalSharesNum}"))
            // purchaseAmount is converted to Double before formatting, and the result fills the
            // dy_ipo_pur_amount string.
            val amount = NumberUtils2.formatNumber(item.purchaseAmount.toDouble(), 16)
            helper.setText(R.id.tv_purchaseAmount, mContext.getString(R.string.dy_ipo_pur_amount, amount))
            helper.setText(R.id.tv1, AppUtils.getDatePart(item.createTime))
            // Default text color. Only statuses -1, 4 and 5, and status 6 when shares were
            // allotted, replace it.
            var statusTipColor: Int = ContextCompat.getColor(mContext, R.color._333333)
            val statusTipStr: String =
                when (item.status) {
                    //抢购中
                    1 -> {
                        "抢购中"
                    }
                    //申购中
                    2 -> {
                        "申购中"
                    }
                    //待公布
                    3 -> {
                        "待公布"
                    }
                    //申购失败
                    -1 -> {
                        statusTipColor = ContextCompat.getColor(mContext, R.color._DD4B40)
                        "申购失败"
                    }
                    //申购拒绝
                    4 -> {
                        statusTipColor = ContextCompat.getColor(mContext, R.color._DD4B40)
                        "拒绝"
                    }
                    //已撤销
                    5 -> {
                        statusTipColor = ContextCompat.getColor(mContext, R.color._999999)
                        "已撤销"
                    }
                    //已中签
                    6 -> {
                        val quantityAllotted = item.quantityAllotted
                        // Example: status 6 with quantityAllotted 0 shows "未中签" in the default
                        // color. With 300 it shows dy_ipo_pur_get_num filled with "300" in
                        // _4C8DF7.
                        if (quantityAllotted <= 0) {
                            "未中签"
                        } else {
                            statusTipColor = ContextCompat.getColor(mContext, R.color._4C8DF7)
                            mContext.getString(R.string.dy_ipo_pur_get_num, "${quantityAllotted}")
                        }
                    }
                    //删除
                    -9 -> {
                        "删除"
                    }
                    else -> {
                        ""
                    }
                }
            // A status not listed above gets an empty label and the default color.
            helper.setTextColor(R.id.tv_status_tip, statusTipColor)
            helper.setText(R.id.tv_status_tip, statusTipStr)
            //自动认购
            helper.setVisible(R.id.tv_auto, "AUTO" == item.source)
        }

    }
}
