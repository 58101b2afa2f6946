package com.brilanor.dxb.ui.fragment

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.brilanor.dxb.R
import com.brilanor.dxb.base.net.data.FundListBean
import com.brilanor.dxb.base.net.data.PositionListDataWrapper
import com.brilanor.dxb.base.net.data.PositionListEntity
import com.brilanor.dxb.base.net.data.PreQueryOrderEntity
import com.brilanor.dxb.base.net.data.QuerySnapshotEntity
import com.brilanor.dxb.base.net.data.SecurityCodeEntity
import com.brilanor.dxb.base.ui.fragment.BaseMvpFragment
import com.brilanor.dxb.ui.activity.LoginActivityNew
import com.brilanor.dxb.ui.view.SellOutView
import d.h.a.b.b_2
import kotlinx.android.synthetic.main.fragment_sell_out.*
import app.exception.ApiException
import lib.app.core.common.ext.onIsNotNull
import lib.app.core.common.ext.setVisible
import app.util.AppUtils
import app.util.NumberUtils2
import app.presenter.SellOutPresenter
import app.ui.dialog.ToastHelper
import java.util.regex.Pattern
import kotlin.jvm.JvmStatic

/**
 * 卖出
 */
class SellOutFragment : BaseMvpFragment<SellOutPresenter>(), SellOutView, View.OnClickListener,
    b_2 {

    private var isBuy: Boolean = true
    var mSecurityType: Int = 1
    private var securityCode: String = ""
    private var securityCodeTitle: String = ""
    private var securityName: String = ""
    private var preQueryEntity: PreQueryOrderEntity? = null
    private var lastPrice: String = ""
    private var priceShares: Double = 0.0
    private var entrustProp: String = ""//委托属性代码
    private var chosenPositionEntity: PositionListEntity? = null
    private var currentAccount: FundListBean? = null
    private var isShowingNotHandAmountRemind: Boolean = false
    private var isShowingNoPriceRemind: Boolean = false
    private var remindContent: String = ""
    private var exchangeType = ""//交易所类型
    private var positionList: MutableList<PositionListEntity>? = null
    private var currentSelectStockSecurityExchange: String = ""
    private var mFragments: Array<Fragment>? = null
    private var mPopupmenuView: PopupWindow? = null
    private var preY = 0
    private var curY = 0
    private var isScrolling = false
    private var isVisibleToUser = false
    //控制scroll监控线程是否需停止
    private var needStop: Boolean = false

    private val pattern: Pattern by lazy { Pattern.compile("[0-9]*") }


    companion object {
        @JvmStatic
        fun newInstance(
            positionEntity: PositionListEntity?,
            positionListDataWrapper: PositionListDataWrapper?
        ): SellOutFragment {
            return SellOutFragment().apply {
                arguments = Bundle().apply {
                    // Each argument is put only when it is non-null, so a reader of the arguments
                    // must allow for either key being absent.
                    positionEntity.onIsNotNull {
                        putSerializable("positionEntity", positionEntity)
                    }
                    positionListDataWrapper.onIsNotNull {
                        if (positionEntity != null) {
                            // map is used here only for its side effect. It marks the list entry
                            // whose code matches positionEntity as checked before the wrapper is
                            // serialized into the arguments.
                            positionListDataWrapper!!.positionList.map { StockList ->
                                if (StockList.securityCode == positionEntity.securityCode)
                                    StockList.checked = true
                            }
                        }
                        putSerializable("positionListDataWrapper", positionListDataWrapper)
                    }
                }
            }
        }

    }

    override fun getLayoutId(): Int = R.layout.fragment_sell_out

    override fun getPositionListFailed() {}

    private fun setAgentLayoutManager(isLinearLayout: Boolean) {}

    override fun securityCodeQuerySuccess(securityCodeEntity: SecurityCodeEntity) {
        securityCodeEntity.run {
            // Only name, code and exchange are checked here. The title and complex exchange are
            // still force-unwrapped.
            if (this.securityName != null && this.securityCode != null && this.securityExchange != null) {
                checkStockType(
                    securityName!!,
                    securityCode!!,
                    securityExchange!!,
                    securityCodeTitle!!,
                    securityExchangeComplex!!
                )
            }
        }
    }


    override fun querySnapshotSuccess(
        querySnapshotEntity: QuerySnapshotEntity,
        entrustProp: String,
        darkFlag: String
    ) {
        // Strips leading zeros so the local code matches the snapshot's instrument code, e.g.
        // "00700" becomes "700". Snapshots for any other security are ignored.
        if (querySnapshotEntity.instrumentCode == securityCode.toInt().toString()) {
            showSnapshot(querySnapshotEntity)
            priceShares = querySnapshotEntity.curPrice.toDouble()
            // A zero or negative price leaves the amounts as they were.
            if (priceShares > 0) {
                // When selling, the latest price and the pre-query's enable amount give the
                // sellable value. When buying, the pre-query runs again at the current price.
                if (!isBuy)
                    updateValue(
                        getCurrencyPrefixWithoutPoint(chosenPositionEntity?.currency),
                        preQueryEntity!!.enableAmount,
                        priceShares.toString()
                    )//卖出使用最新价，计算可卖出
                else
                    mPresenter.preQuery(
                        querySnapshotEntity.curPrice,
                        entrustProp,
                        currentAccount!!.fundCode,
                        securityCode,
                        currentSelectStockSecurityExchange,
                        querySnapshotEntity.curPrice
                    )
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        this.isVisibleToUser = isVisibleToUser
        // View work is skipped until the view exists. The flag is still stored for later use.
        if (isViewCreate()) {
            // On hiding, the fragment drops its subscriptions, reminders, popup and keyboard.
            // Showing it again restores subscriptions and any reminder that was up when it was
            // hidden.
            if (!isVisibleToUser) {
                unSubKLine()
                unSubscribeTopic(false)
                hideNotHandAmountRemindWithoutFlag()
                hideNoPriceRemindWithoutFlag()
                closeStockListPop()
                AppUtils.hideKeyboard(activity)
            } else {
                subscribeTopic()
                // The K-line is refreshed only once the child fragments exist.
                if (mFragments != null)
                    upDateKline()
                if (isShowingNotHandAmountRemind) {
                    showNotHandAmountRemindDelay()
                }
                // The no-price reminder comes back only while the price row is visible.
                if (mClPrice.isVisible && isShowingNoPriceRemind) {
                    showNoPriceRemindDelay(remindContent)
                }
            }

        }
        // The super call comes last, so the handling above sees the new visibility before the base
        // class does.
        super.setUserVisibleHint(isVisibleToUser)
    }

    fun showPopupWindow(view: View) {
        mPopupmenuView = PopupWindow(
            view,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        mPopupmenuView?.apply {
            isFocusable = true
            isOutsideTouchable = true
            // A background drawable is set so that outside touches can dismiss the popup.
            setBackgroundDrawable(BitmapDrawable())
            showAsDropDown(blankView, 0, 0)
            animationStyle = R.style.AnimTools
            // The animation style is set after the popup is shown, and update() pushes the changed
            // state to the window that is already showing.
            update()
            setOnDismissListener { }
        }
    }

    /*
    订阅行情
     */
    override fun subscribeSnapshotSuccess(querySnapshotEntity: QuerySnapshotEntity) {
        if (querySnapshotEntity.instrumentCode == securityCode.toInt().toString()) {
            showSnapshot(querySnapshotEntity)
        }
    }

    override fun querySnapshotFailed(darkFlag: String) {
        // With no snapshot, a buy falls back to the pre-query's last price, and only when that
        // price is above zero.
        if (isBuy && preQueryEntity!!.lastPrice.toDouble() > 0)
            mPresenter.preQuery(
                preQueryEntity!!.lastPrice,
                entrustProp,
                currentAccount!!.fundCode,
                securityCode,
                currentSelectStockSecurityExchange,
                preQueryEntity!!.lastPrice
            )
        // Exchange type "K" keeps the full quote layout and shows the empty placeholder for each
        // price field. Every other type switches to the no-snapshot layout, which shows the
        // pre-query's last price.
        if (exchangeType == "K") {
            mStockShowNoSnapshot.setVisible(false)
            mStockShow.setVisible(true)
            mViewCodeLine.setVisible(true)
            mIvStockArrow.setVisible(false)
            mTvStockName.text = securityName
            mTvLatestPrice.text = context!!.getString(R.string.trade_empty_text)
            mTvLatestPrice.setTextColor(resources.getColor(R.color._666666))
            mTvUpAndDownPrice.text = context!!.getString(R.string.trade_empty_text)
            mTvUpAndDownPrice.setTextColor(resources.getColor(R.color._666666))
            mTvUpAndDownPercentage.text = context!!.getString(R.string.trade_empty_text)
            mTvUpAndDownPercentage.setTextColor(resources.getColor(R.color._666666))
        } else {
            mStockShowNoSnapshot.setVisible(true)
            mStockShow.setVisible(false)
            mTvStockNameNoSnapshot.text = securityName
            mTvLatestPriceNoSnapshot.text = NumberUtils2.formatString(preQueryEntity?.lastPrice, 64)
        }

    }

    override fun tradePWDWrong(apiException: ApiException) {
        // Code 991 sends the user back to login and closes this activity. Code 990 shows a toast.
        // Any other code shows the plain message.
        if ("991" == apiException.retCode) {
            activity?.let {
                LoginActivityNew.launch(it, "login", true)
                it.finish()
            }
        } else if ("990" == apiException.retCode) {
            ToastHelper.showToast(
                2,
                apiException.retMessage,
                true
            )
        } else
            showMessage(apiException.retMessage)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 检查滚动状态的线程类
     */
    inner class ScrollStateMonitor : Runnable {
        override fun run() {
            // Polls the scroll offset until needStop is set. Scrolling means the offset changed
            // since the previous poll, about 200 ms earlier.
            while (!needStop) {
                if (mScrollView != null) {
                    curY = mScrollView.scrollY
                    isScrolling = curY != preY
                    preY = curY
                    Thread.sleep(200)
                }
            }
        }
    }


}
