/*
 * Shows a confirmation screen for cancelling an entrust order passed in through the intent, and
 * submits the cancellation through CancelOrderPresenter. initView decodes the order, fills the
 * labels and wires the two buttons. The confirm button either collects a trade password first,
 * when passwordType is "ORIGINAL", or submits at once. Each presenter callback closes the screen
 * or keeps it open, and most also post a ChangeOrderNeedRefreshEvent so order lists reload.
 * orderEntity is assigned in initView and read by every later step, so initView must run before
 * any click.
 */
package com.brilanor.dxb.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.brilanor.dxb.R
import com.brilanor.dxb.base.net.data.EntrustOrderEntity
import com.brilanor.dxb.base.net.data.FundListBean
import com.brilanor.dxb.base.net.data.SellConfirmEntity
import com.brilanor.dxb.base.ui.activity.BaseMvpActivity
import com.brilanor.dxb.base.utils.MMKVManager
import com.brilanor.dxb.event.ChangeOrderNeedRefreshEvent
import com.brilanor.dxb.ui.view.CancelOrderView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.eightbitlab.rxbus.Bus
import app.ext.SuccessResult
import app.ext.VoidResult
import app.ext.onClick2
import app.util.AppUtils
import app.util.NumberUtils2
import app.exception.ApiException
import app.presenter.CancelOrderPresenter
import app.ui.dialog.MessageUtil
import app.ui.dialog.TradePasswordDialog
import kotlinx.android.synthetic.main.activity_cancel_order.*

class CancelOrderActivity :
    BaseMvpActivity<CancelOrderPresenter>(),
    CancelOrderView,
    View.OnClickListener {

    private var passwordDialog: TradePasswordDialog? = null
    private lateinit var orderEntity: EntrustOrderEntity

    override fun getLayoutId(): Int = R.layout.activity_cancel_order

    override fun initView() {
        setImmersionBar(true)
        tvTitle.text = "撤单确认"

        // The cast throws if the extra is absent or of another type, so callers must launch
        // through start.
        orderEntity = intent.getSerializableExtra("orderEntity") as EntrustOrderEntity
        val listToken = object : TypeToken<ArrayList<FundListBean>>() {}
        // The TypeToken keeps the generic element type, so Gson builds FundListBean items from the
        // JSON cached by MMKVManager.
        val accountList: ArrayList<FundListBean> =
            Gson().fromJson(MMKVManager.getAccountListJson(), listToken.type)
        // Show the current account when one of the accounts matches the order's exchange
        accountList.map {
            // If several accounts match, the same text is set again; if none match, the label
            // keeps its layout default.
            if (orderEntity.securityExchange == it.securityExchange) {
                mTvAccount.text = MMKVManager.getCurrentAccountInfo()
            }
        }
        mTvTradeType.text = getTradeTypeName(orderEntity.entrustProp)
        mTvDirection.text = orderEntity.tradeDirection
        mTvSecuritiesName.text = orderEntity.securityName
        mTvCommissionPrice.text = orderEntity.entrustPrice
        mTvCommissionNum.text = orderEntity.entrustAmount
        mTvDealPrice.text = orderEntity.businessPrice
        mTvDealNum.text = orderEntity.businessAmount
        mTvTradeTime.text = AppUtils.formatDateTimeWithSeconds(orderEntity.entrustTime)

        setClickListeners()
    }

    // Maps the single-letter entrustProp code to a display string; any unlisted code yields an
    // empty label.
    private fun getTradeTypeName(prop: String): String {
        return when (prop) {
            "w" -> getString(R.string.sell_out_market_order)
            "e" -> getString(R.string.sell_out_enhanced_limit_order)
            "d" -> getString(R.string.sell_out_bidding_order)
            "g" -> getString(R.string.sell_out_bidding_limit_order)
            "j" -> getString(R.string.sell_out_special_limit_order)
            "u" -> getString(R.string.sell_out_broken_stock_order)
            "h" -> getString(R.string.sell_limit_order)
            else -> ""
        }
    }

    private fun setClickListeners() {
        ivBtnLeft.onClick2(this)
        mBtnCancelConfirm.onClick2(this)
    }

    override fun initPresenter() {
        mPresenter = CancelOrderPresenter()
        mPresenter.lifeCycleProvider = this
        mPresenter.view = this
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivBtnLeft -> finish()
            R.id.mBtnCancelConfirm -> {
                // Only the exact value "ORIGINAL" opens the dialog; any other value, null
                // included, submits with whatever orderPasswordToken already holds.
                if ("ORIGINAL" == orderEntity.passwordType) {
                    showPasswordDialog(orderEntity)
                } else {
                    submitCancelOrder()
                }
            }
        }
    }

    private fun submitCancelOrder() {
        val entity = SellConfirmEntity()
        fillConfirmEntity(entity)
        mPresenter.cancelOrderByEntity(entity)
    }

    companion object {
        fun start(context: Context, orderEntity: EntrustOrderEntity) {
            val intent = Intent(context, CancelOrderActivity::class.java)
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so
            // the flag is added to the intent only in that case.
            if (context !is Activity) {
                SuccessResult(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            } else {
                VoidResult
            }
            intent.putExtra("orderEntity", orderEntity)
            context.startActivity(intent)
        }
    }

    private fun fillConfirmEntity(entity: SellConfirmEntity) {
        entity.tradeType = orderEntity.entrustProp
        entity.entrustNo = orderEntity.entrustNo
        entity.entrustAmount = orderEntity.entrustAmount
        entity.entrustPrice = orderEntity.entrustPrice
        entity.entrustType = "2"
        entity.securityNameToShow = "${orderEntity.securityName}(${orderEntity.securityCodeTitle})"
        entity.securityName = orderEntity.securityName
        // Remaining unfilled quantity, for example entrustAmount "1000" minus businessAmount "300"
        // gives 700; toInt throws NumberFormatException on strings such as "1000.0".
        val amount = orderEntity.entrustAmount.toInt() -
                    orderEntity.businessAmount.toInt()
        entity.securitiesNum = "$amount"
        // Reference value of the unfilled part, for example 700 × 12.5 = 8750.0, formatted by
        // NumberUtils2.
        entity.referenceAmount = NumberUtils2.formatNumber(
            amount * orderEntity.entrustPrice.toDouble(),
            64
        )
        entity.entrustProp = orderEntity.entrustProp
        entity.fundCode = orderEntity.fundCode
        entity.securityExchange = orderEntity.securityExchange
        entity.securityCode = orderEntity.securityCode
        entity.securitiesPrice = orderEntity.entrustPrice
        // The token must be non-null here or the !! throws; on the password path it is set in the
        // dialog callback just before submitting.
        entity.password = orderEntity.orderPasswordToken!!
        entity.passwordType = orderEntity.passwordType
        entity.orderId = orderEntity.id
    }

    override fun cancelOrderSuccess(msg: String) {
        AppUtils.showShortToast(msg)
        finishWithRefresh()
    }

    override fun cancelOrderFailed() {
        finishWithRefresh()
    }

    override fun tradePWDWrong(apiException: ApiException) {
        // Only "990" leaves this screen open so the user can retry; "991" sends the user to login
        // and closes without the refresh event.
        when(apiException.retCode) {
            "991" -> {
                LoginActivityNew.launcher.launch(this, "login", true)
                this.finish()
            }
            "990" -> {
                MessageUtil.toastHelper.showToast(2, apiException.retMessage, true)
            }
            else -> {
                showMessage(apiException.retMessage)
                finishWithRefresh()
            }
        }
    }

    // The refresh event is posted after finish, so the previous screen receives it while this one
    // is closing.
    private fun finishWithRefresh() {
        finish()
        Bus.send(ChangeOrderNeedRefreshEvent())
    }

    private fun showPasswordDialog(orderEntity: EntrustOrderEntity) {
        // Any earlier dialog reference is dropped and a fresh dialog is built on every confirm
        // tap.
        if (null != passwordDialog) {
            passwordDialog = null
        }
        passwordDialog = TradePasswordDialog.TradePasswordBuilder()
            .setContext(this)
            .setUseInputCallback(true)
            .setInputListener(object : TradePasswordDialog.PasswordInputListener {
                override fun onPasswordInput(pin: String) {
                    //用户输入完密码
                    orderEntity.orderPasswordToken = pin
                    submitCancelOrder()
                }
            })
            .build()

        passwordDialog!!.show()
        passwordDialog!!.requestPasswordFocus()
    }
}
