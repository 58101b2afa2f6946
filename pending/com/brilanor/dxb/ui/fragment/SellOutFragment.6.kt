package com.brilanor.dxb.ui.fragment

import android.graphics.Rect
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ext.SuccessResult
import app.ext.VoidResult
import app.core.base.common.ext.setVisible
import app.core.base.common.ext.subscribeWithLifecycle
import app.presenter.SellOutPresenter
import app.util.NumberUtils2
import com.brilanor.dxb.R
import com.brilanor.dxb.base.net.data.FullTextEntity
import com.brilanor.dxb.base.net.data.PriceChooseListEntity
import com.brilanor.dxb.base.net.data.QuerySnapshotEntity
import com.brilanor.dxb.base.ui.fragment.BaseMvpFragment
import com.brilanor.dxb.base.widgets.ExpandableEditText
import com.brilanor.dxb.ui.adapter.PriceChoosePopAdapter
import com.brilanor.dxb.ui.view.SellOutView
import com.brilanor.dxb.widgets.StockListPop
import d.h.a.b.b_2
import d.o.a.m.h_2
import d.o.a.o.g_2
import d.o.a.p.g.d_2
import d.o.a.p.g.e_2
import java.math.BigDecimal
import java.util.concurrent.TimeUnit
import rx.Observable

class SellOutFragment : BaseMvpFragment<SellOutPresenter>(), SellOutView, View.OnClickListener, b_2 {
    private var isShowingNoPriceRemind: Boolean = false
    private var isShowingNotHandAmountRemind: Boolean = false
    private var sellOneStall: Double? = null
    private var buyOneStall: Double? = null
    private var noPriceContentView: View? = null
    private var notHandAmountView: View? = null
    private var priceChooseContentView: View? = null
    private var priceChoosePopAdapter: PriceChoosePopAdapter? = null
    private var priceChooseDataList: MutableList<PriceChooseListEntity> = mutableListOf()
    private var isBuy: Boolean = true
    private var remindContent: String = ""
    private var mPriceChoosePop: d_2? = null
    private var needHoldThePriceText: Boolean = false
    private var needTouchOffQuery: Boolean = false

    private fun showNoPriceRemind(view: View, content: String) {
        remindContent = content
        val rootView: FrameLayout = getActivityRootFrameLayout()
        if (noPriceContentView == null) {
            noPriceContentView = View.inflate(context, R.layout.layout_no_price_pop, null)
        }

        val layoutParams: FrameLayout.LayoutParams
        val localRect: Rect
        val mTvContent: TextView

        localRect = Rect()
        view.getGlobalVisibleRect(localRect)

        noPriceContentView?.let { mNoPricePopView ->
            mTvContent = mNoPricePopView.findViewById(R.id.mTvContent)
            mTvContent.text = content

            // The same inflated view is reused, and a view may have only one parent, so it is
            // removed before being added again.
            if (mNoPricePopView.parent != null) {
                rootView.removeView(mNoPricePopView)
            }
            rootView.addView(mNoPricePopView)

            layoutParams = mNoPricePopView.layoutParams as FrameLayout.LayoutParams
            // Places the hint 25 dp above the anchor view's on-screen top, left-aligned with it;
            // for example an anchor top of 400 px at 3x density gives a top margin of 325 px.
            layoutParams.topMargin = localRect.top - g_2.d(context, 25)
            layoutParams.leftMargin = localRect.left
            isShowingNoPriceRemind = true
        }
    }

    private fun showNoPriceRemindDelay(b: String) {
        // The 200 ms delay gives the layout time to settle, so getGlobalVisibleRect measures the
        // price field at its final position.
        subscribeWithLifecycle(Observable.timer(200, TimeUnit.MILLISECONDS), {
            showNoPriceRemind(requireView().findViewById<EditText>(R.id.mEtPrice), b)
        }, this)
    }

    private fun showNotHandAmountRemind(view: View, content: String) {
        val rootView: FrameLayout = getActivityRootFrameLayout()
        if (notHandAmountView == null) {
            notHandAmountView = View.inflate(context, R.layout.layout_no_price_pop, null)
        }

        val layoutParams: FrameLayout.LayoutParams
        val localRect: Rect
        val mTvContent: TextView

        localRect = Rect()
        view.getGlobalVisibleRect(localRect)

        notHandAmountView?.let { mNotHandAmountView ->
            mTvContent = mNotHandAmountView.findViewById(R.id.mTvContent)
            mTvContent.text = content

            // Removing before adding again avoids a crash from adding a view that already has a
            // parent.
            if (mNotHandAmountView.parent != null) {
                rootView.removeView(mNotHandAmountView)
            }
            rootView.addView(mNotHandAmountView)

            layoutParams = mNotHandAmountView.layoutParams as FrameLayout.LayoutParams
            layoutParams.topMargin = localRect.top - g_2.d(context, 25)
            layoutParams.leftMargin = localRect.left
            isShowingNotHandAmountRemind = true
        }
    }

    private fun showNotHandAmountRemindDelay() {
        // Shares the no-price layout and the same 200 ms delay, so the hint is placed against the
        // quantity field once it has been laid out.
        subscribeWithLifecycle(Observable.timer(200, TimeUnit.MILLISECONDS), {
            showNotHandAmountRemind(requireView().findViewById<EditText>(R.id.mEtNum), "数量非整手，请选择碎股单交易")
        }, this)
    }

    private fun showPriceChoosePop(view: View) {
        if (priceChooseContentView == null) {
            priceChooseContentView = View.inflate(context, R.layout.layout_price_choose_pop, null)
        }
        val mPopView = priceChooseContentView!!

        val mPriceRecyclerview: RecyclerView = mPopView.findViewById(R.id.mPriceRecyclerview)

        if (priceChoosePopAdapter == null) {
            priceChoosePopAdapter =
                PriceChoosePopAdapter(R.layout.item_price_choose, priceChooseDataList)
        }
        // The list object is shared with the adapter, so it is cleared and refilled in place
        // rather than replaced.
        if (priceChooseDataList.size > 0) {
            priceChooseDataList.clear()
        }
        // The menu holds a single entry; buying follows the best bid and selling follows the best
        // ask.
        if (isBuy) {
            priceChooseDataList.add(PriceChooseListEntity("跟买一", "买一", false))
        } else {
            priceChooseDataList.add(PriceChooseListEntity("跟卖一", "卖一", false))
        }

        priceChoosePopAdapter!!.notifyDataSetChanged()
        priceChoosePopAdapter!!.setOnItemClickListener { adapter, view, position ->
            if (isBuy) {
                // A null bid price means no quote has arrived yet; the hint is shown and the price
                // field is left unchanged.
                if (buyOneStall == null) {
                    showNoPriceRemind(requireView().findViewById<EditText>(R.id.mEtPrice), "暂时无法获取到买一价格")
                } else {
                    requireView().findViewById<TextView>(R.id.mTvPriceTitle).text =
                        priceChooseDataList.get(0).textShow
                    // This flag is set only on the buy path; the sell path leaves it unchanged.
                    needTouchOffQuery = true
                    requireView().findViewById<EditText>(R.id.mEtPrice)
                        .setText(NumberUtils2.formatString(buyOneStall.toString(), 64))
                    // Places the cursor after the inserted price so that further typing appends to
                    // it.
                    requireView().findViewById<EditText>(R.id.mEtPrice)
                        .setSelection(requireView().findViewById<EditText>(R.id.mEtPrice).text.toString().length)
                    // This marks the price as chosen from the menu, so later code can keep the
                    // title and text instead of treating them as typed input.
                    needHoldThePriceText = true
                }
            } else {
                if (sellOneStall == null) {
                    showNoPriceRemind(requireView().findViewById<EditText>(R.id.mEtPrice), "暂时无法获取到卖一价格")
                } else {
                    requireView().findViewById<TextView>(R.id.mTvPriceTitle).text =
                        priceChooseDataList.get(0).textShow
                    requireView().findViewById<EditText>(R.id.mEtPrice)
                        .setText(NumberUtils2.formatString(sellOneStall.toString(), 64))
                    requireView().findViewById<EditText>(R.id.mEtPrice)
                        .setSelection(requireView().findViewById<EditText>(R.id.mEtPrice).text.toString().length)
                    needHoldThePriceText = true
                }
            }
            // The popup is closed after either choice, including when the no-price hint was shown
            // instead.
            if (mPriceChoosePop != null) {
                mPriceChoosePop!!.h()
            }
        }
        val mLayoutManager = LinearLayoutManager(context)
        mPriceRecyclerview.layoutManager = mLayoutManager
        mPriceRecyclerview.adapter = priceChoosePopAdapter

        // Builds the popup that holds the price choice list
        if (mPriceChoosePop == null) {
            mPriceChoosePop = e_2.d(
                context,
                g_2.d(context, 90)
            )
                .i0(1)
                .u0(priceChooseContentView)
                .Y(g_2.d(context, 20))
                .f(0.6f)
                .M(
                    3
                )
                .s(h_2.i(context))
        }

        mPriceChoosePop!!.s0(view)
    }

    private fun showPriceChoosePopDelay(b: View) {
        // The 100 ms delay lets the anchor view finish its layout before the popup is positioned
        // against it.
        subscribeWithLifecycle(Observable.timer(100, TimeUnit.MILLISECONDS), {
            showPriceChoosePop(b)
        }, this)
    }

    private fun showSnapshot(querySnapshotEntity: QuerySnapshotEntity) {
        // riseFall is formatted with 64 and rfRatio with 32 before parsing; a blank or non-numeric
        // string here makes BigDecimal throw, so the snapshot must carry numeric text.
        val riseFall = BigDecimal(NumberUtils2.formatString(querySnapshotEntity.riseFall, 64))
        val rfRatio = BigDecimal(NumberUtils2.formatString(querySnapshotEntity.rfRatio, 32))

        // Hides the no-snapshot placeholder and shows the quote row, code divider and direction
        // arrow together.
        setVisible(requireView().findViewById<LinearLayout>(R.id.mStockShowNoSnapshot), false)
        setVisible(requireView().findViewById<LinearLayout>(R.id.mStockShow), true)
        setVisible(requireView().findViewById<View>(R.id.mViewCodeLine), true)
        setVisible(requireView().findViewById<ImageView>(R.id.mIvStockArrow), true)

        requireView().findViewById<TextView>(R.id.mTvStockName).text = securityName
        requireView().findViewById<TextView>(R.id.mTvLatestPrice).text =
            NumberUtils2.formatString(querySnapshotEntity.curPrice, 64)
        // Zero change counts as rising, so a flat quote shows the red arrow and a "+" prefix, for
        // example "+0.00%".
        if (rfRatio.compareTo(BigDecimal.ZERO) >= 0) {
            requireView().findViewById<ImageView>(R.id.mIvStockArrow).setImageResource(R.drawable.ico_rising)
            requireView().findViewById<TextView>(R.id.mTvUpAndDownPrice)
                .setTextColor(resources.getColor(R.color._DD4B40))
            requireView().findViewById<TextView>(R.id.mTvLatestPrice)
                .setTextColor(resources.getColor(com.brilanor.dxb.R.color._DD4B40))
            requireView().findViewById<TextView>(R.id.mTvUpAndDownPercentage)
                .setTextColor(resources.getColor(com.brilanor.dxb.R.color._DD4B40))
            requireView().findViewById<TextView>(R.id.mTvUpAndDownPrice).text = "+" + riseFall
            requireView().findViewById<TextView>(R.id.mTvUpAndDownPercentage).text =
                "+" + rfRatio.toString() + "%"
        } else {
            requireView().findViewById<ImageView>(R.id.mIvStockArrow).setImageResource(R.drawable.ico_falling)
            requireView().findViewById<TextView>(R.id.mTvUpAndDownPrice)
                .setTextColor(resources.getColor(com.brilanor.dxb.R.color._46A545))
            requireView().findViewById<TextView>(R.id.mTvLatestPrice)
                .setTextColor(resources.getColor(com.brilanor.dxb.R.color._46A545))
            requireView().findViewById<TextView>(R.id.mTvUpAndDownPercentage)
                .setTextColor(resources.getColor(com.brilanor.dxb.R.color._46A545))
            requireView().findViewById<TextView>(R.id.mTvUpAndDownPrice).text = riseFall.toString()
            requireView().findViewById<TextView>(R.id.mTvUpAndDownPercentage).text =
                rfRatio.toString() + "%"
        }
    }

    private val stockListData: MutableList<FullTextEntity> = mutableListOf()
    private var typePop: StockListPop? = null


    private var securityName: String = ""

    private fun showStockList(b: List<FullTextEntity>) {
        if (stockListData.isNotEmpty()) {
            stockListData.clear()
        }
        stockListData.addAll(b)
        if (typePop == null) {
            // The popup is built once and reused; its click listener reads stockListData by
            // position, so that list must be kept in step with what the popup displays.
            typePop = StockListPop(context!!)
            typePop!!.run {
                // The popup must not take input focus, so the stock code field keeps the keyboard
                // while results are shown below it.
                inputMethodMode = 1
                softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            }
            // addData runs only on first creation; later calls rely on setData at the end of this
            // method.
            typePop!!.addData(b)
            typePop!!.setOnPopItemClickListener(object : StockListPop.OnPopItemClickListener {
                override fun onItemClick(position: Int) {
                    checkStockType(
                        stockListData[position].securityName,
                        stockListData[position].securityCode,
                        stockListData[position].securityExchange,
                        stockListData[position].securityCodeTitle,
                        stockListData[position].securityExchangeShort
                    )
                    typePop!!.dismiss()
                }
            })
            SuccessResult(Unit)
        } else {
            VoidResult
        }

        // The list is refreshed on every call, showing or not, so typing updates an open dropdown
        // without reopening it.
        if (typePop!!.isShowing) {
            VoidResult
        } else {
            // Showing a dropdown anchored to a detached view fails, so the method returns before
            // setData when the code field is not on screen.
            if (!ViewCompat.isAttachedToWindow(requireView().findViewById<ExpandableEditText>(R.id.mEtStockCode))) return
            typePop!!.showAsDropDown(requireView().findViewById<ExpandableEditText>(R.id.mEtStockCode), 0, 0)
            SuccessResult(Unit)
        }
        typePop!!.setData(stockListData)
    }

}
