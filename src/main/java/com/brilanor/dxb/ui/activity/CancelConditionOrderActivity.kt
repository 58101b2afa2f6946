/*
 * Shows a confirmation screen for withdrawing one condition order and sends the withdrawal through
 * CancelOrderPresenter. The order arrives serialized in the launching Intent, fills the labels in
 * initView, and its conOrderNo goes to the presenter when confirm is tapped. The presenter answers
 * through the CancelOrderView callbacks. Both success and failure show a toast, close the screen
 * and post CancelOrderRefreshEvent on the bus, while tradePWDWrong branches on the return code.
 */
package com.brilanor.dxb.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View

import com.brilanor.dxb.R
import com.brilanor.dxb.base.net.data.ConditionOrderListEntity
import com.brilanor.dxb.base.net.data.FundListBean
import com.brilanor.dxb.base.ui.activity.BaseMvpActivity
import com.brilanor.dxb.base.utils.MMKVManager
import com.brilanor.dxb.event.CancelOrderRefreshEvent
import com.brilanor.dxb.ui.view.CancelOrderView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import app.presenter.CancelOrderPresenter
import app.ext.onClick2
import app.util.AppUtils
import app.exception.ApiException
import app.ui.dialog.MessageUtil
import com.eightbitlab.rxbus.Bus
import kotlinx.android.synthetic.main.activity_cancel_order.*

/**
 * 撤单界面
 */
class CancelConditionOrderActivity : BaseMvpActivity<CancelOrderPresenter>(), CancelOrderView,
    View.OnClickListener {

    // Assigned in initView. Click listeners are bound only at the end of initView, so onClick
    // never sees it unset.
    private lateinit var orderEntity: ConditionOrderListEntity

    companion object Launcher {
        fun start(context: Context, orderEntity: ConditionOrderListEntity) {
            context.startActivity(Intent(context, CancelConditionOrderActivity::class.java).apply {
                if (context !is Activity)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // initView reads this back with getSerializableExtra under the same "orderEntity"
                // key, so both key strings must match.
                putExtra("orderEntity", orderEntity)
            })
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_cancel_order
    }

    private fun finishWithRefresh() {
        // finish() only schedules the close, so the event below is still sent, on the failure path
        // as well as on success.
        finish()
        Bus.send(CancelOrderRefreshEvent())
    }

    private fun bindClickListeners() {
        ivBtnLeft.onClick2(this)
        mBtnCancelConfirm.onClick2(this)
    }

    override fun cancelOrderFailed() {
        AppUtils.showShortToast("撤销失败！")
        finishWithRefresh()
    }

    override fun cancelOrderSuccess(msg: String) {
        AppUtils.showShortToast(msg)
        finishWithRefresh()
    }

    override fun initView() {
        setImmersionBar(true)

        tvTitle.text = "撤单确认"
        orderEntity = intent.getSerializableExtra("orderEntity") as ConditionOrderListEntity
        // Parses the stored account list. Gson can return null on an empty string, and the loop
        // below treats that as an empty list.
        val accountList: ArrayList<FundListBean>? = Gson().fromJson(MMKVManager.getAccountListJson(),
            object : TypeToken<ArrayList<FundListBean>>() {}.type)
        // The current account text is shown only if some stored account has the same
        // securityExchange as the order. With no match, mTvAccount keeps its layout text. Several
        // matches just set the same text again.
        for (fund in accountList.orEmpty()) {
            if (orderEntity.securityExchange == fund.securityExchange) {
                mTvAccount.text = MMKVManager.getCurrentAccountInfo()
            }
        }
        mTvTradeType.text = orderEntity.conType
        mTvDirection.text = orderEntity.entrustBs
        mTvSecuritiesName.text = orderEntity.entrustSecurityName
        mTvCommissionPrice.text = orderEntity.entrustPrice
        mTvCommissionNum.text = orderEntity.entrustAmount
        mTvDealPrice.text = orderEntity.entrustBusinessPrice
        mTvDealNum.text = orderEntity.entrustBusinessAmount
        mTvTradeTime.text = orderEntity.createTime

        // 有效期
        mTvValidTime.text = StringBuilder().append(orderEntity.conExpireTime)
            .append(getString(R.string.condition_order_list_period_of_validity)).toString()
        bindClickListeners()
    }

    override fun initPresenter() {
        presenter = CancelOrderPresenter()
        presenter.lifeCycleProvider = this
        presenter.view = this
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivBtnLeft -> {
                finish()
            }
            R.id.mBtnCancelConfirm -> {
                presenter.cancelOrder(orderEntity.conOrderNo)
            }
        }
    }

    override fun tradePWDWrong(apiException: ApiException) {
        // Routes by retCode. "991" opens the login screen and closes this one. "990" shows
        // retMessage through MessageUtil.show with 2 as its first argument. Any other code, or a
        // null one, only calls showMessage.
        if ("991" == apiException.retCode) {
            LoginActivityNew.start(this, "login", true)
            finish()
        } else if ("990" == apiException.retCode) {
            MessageUtil.show(2, apiException.retMessage, true)
        } else
            showMessage(apiException.retMessage)
    }
}
