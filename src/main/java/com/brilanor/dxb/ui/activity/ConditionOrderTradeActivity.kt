/*
 * The launching intent supplies the account wrapper and maybe a preselected position. Presenter
 * queries then fill in the condition types, the trade calendar date, the sellable amount and the
 * live price. choosePosition and chooseConType set the state, mBtnSubmit checks that the fields
 * fit the chosen type, and preConfirmSuccess builds a SellConfirmEntity for SellConfirmDialog.
 * submitSellConfirm then sends either a typed password or the pre-confirm token. The snapshot
 * subscription is the one resource held across calls; it is replaced for each position and
 * disposed on destroy.
 */
package com.brilanor.dxb.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Html
import android.view.View
import app.exception.ApiException
import app.ext.onClick2
import app.ext.setVisible
import app.presenter.ConditionOrderTradePresenter
import app.ui.dialog.MessageUtil
import app.ui.dialog.PositionSelectDialog
import app.ui.dialog.SellConfirmDialog
import app.ui.dialog.TradePasswordDialog
import app.ui.dialog.TradeTypeSelectDialog
import app.util.AppUtils
import app.util.NumberUtils2
import com.brilanor.dxb.R
import com.brilanor.dxb.base.net.data.BrokerQueueEntity
import com.brilanor.dxb.base.net.data.MarketQueryEntity
import com.brilanor.dxb.base.net.data.PositionListDataWrapper
import com.brilanor.dxb.base.net.data.PositionListEntity
import com.brilanor.dxb.base.net.data.PreConfirmOrderEntity
import com.brilanor.dxb.base.net.data.PreQueryOrderEntity
import com.brilanor.dxb.base.net.data.PropsEntity
import com.brilanor.dxb.base.net.data.QueryOrderBookEntity
import com.brilanor.dxb.base.net.data.QuerySnapshotEntity
import com.brilanor.dxb.base.net.data.SellConfirmEntity
import com.brilanor.dxb.base.ui.activity.BaseMvpActivity
import com.brilanor.dxb.base.utils.MMKVManager
import com.brilanor.dxb.event.CancelOrderRefreshEvent
import com.brilanor.dxb.ui.view.ConditionOrderTradeView
import com.eightbitlab.rxbus.Bus
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_condition_order_trade.*

/**
 * 条件单下单：选一只港股持仓和条件类型（止盈/止损按触发价，开盘/收盘卖出按日期），
 * 确认（需要时输入交易密码）后提交条件卖出单。
 */
class ConditionOrderTradeActivity : BaseMvpActivity<ConditionOrderTradePresenter>(), ConditionOrderTradeView,
    View.OnClickListener {

    companion object Launcher {
        /**
         * The extra key must match the one initData reads.
         */
        fun start2(context: Context, positionListDataWrapper: PositionListDataWrapper) {
            context.startActivity(Intent(context, ConditionOrderTradeActivity::class.java).apply {
                if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra("positionListDataWrapper", positionListDataWrapper)
            })
        }
    }

    // Assigned from the intent in initData; any read before that throws.
    private lateinit var wrapper: PositionListDataWrapper
    private var position: PositionListEntity? = null
    private var conTypes = ArrayList<PropsEntity>()
    private var conType: PropsEntity? = null
    // Empty until getCalendarQuerySuccess delivers the date for a timed condition type.
    private var triggerDate = ""
    private var preConfirm: PreConfirmOrderEntity? = null
    // The live price stream for the current position, kept so it can be disposed when the position
    // changes or the screen is destroyed.
    private var snapshot: Disposable? = null
    private var positionDialog: PositionSelectDialog? = null
    private var typeDialog: TradeTypeSelectDialog? = null

    override fun getLayoutId(): Int = R.layout.activity_condition_order_trade

    override fun initPresenter() {
        presenter = ConditionOrderTradePresenter()
        presenter.lifeCycleProvider = this
        presenter.view = this
    }

    override fun initData() {
        // A missing extra makes this cast fail, so the screen must be started through start2.
        wrapper = intent.getSerializableExtra("positionListDataWrapper") as PositionListDataWrapper
    }

    override fun initView() {
        setImmersionBar(true)
        tvTitle.text = getString(R.string.condition_order_trade_title)
        mTvAccount.text = MMKVManager.getCurrentAccountInfo()
        ivBtnLeft.onClick2(this)
        mRlCode.onClick2(this)
        mRlConType.onClick2(this)
        mBtnSubmit.onClick2(this)
    }

    override fun loadData() {
        presenter.queryTradeConTypes()
        // A position passed in by the launching screen is selected at once; otherwise the user
        // picks one through mRlCode.
        wrapper.positionEntity?.let { choosePosition(it) }
    }

    // True only for OPEN_SELL and CLOSE_SELL, which trigger on a date rather than a price; false
    // while no type is chosen.
    private fun timed() = conType?.code == "OPEN_SELL" || conType?.code == "CLOSE_SELL"

    private fun choosePosition(entity: PositionListEntity) {
        position = entity
        mTvCode.text = "${entity.securityName}(${entity.securityCodeTitle})"
        presenter.queryPreQuery(wrapper.fundCode, false, entity.securityExchange, entity.securityCode, false)
        presenter.querySnapshot("SEHK", entity.securityCode, "", "")
        // The previous position's stream is disposed before subscribing again, so only one price
        // feed is open at a time.
        snapshot?.dispose()
        snapshot = presenter.subscribeSnapshot("SEHK", entity.securityCode)
    }

    private fun chooseConType(type: PropsEntity) {
        conType = type
        mTvConType.text = type.name
        // Price types show the trigger-price and entrust-price rows, timed types show the date row
        // instead, and only timed types ask for a calendar date.
        mLlTriggerPrice.setVisible(!timed())
        mLlEntrustPrice.setVisible(!timed())
        mLlTriggerDate.setVisible(timed())
        if (timed()) presenter.queryCalendar(type.code)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivBtnLeft -> finish()
            R.id.mRlCode -> presenter.queryPositionList(wrapper.fundCode, "K", true)
            R.id.mRlConType -> {
                // No dialog opens until getTradeConTypeSuccess has filled conTypes, which later
                // calls refill in place rather than replace.
                if (conTypes.isEmpty()) return
                if (typeDialog == null) {
                    typeDialog = TradeTypeSelectDialog(this, conTypes, object : TradeTypeSelectDialog.TradeTypeSelectListener {
                        override fun onSelect(propsEntity: PropsEntity) = chooseConType(propsEntity)
                    })
                }
                typeDialog!!.show()
            }
            R.id.mBtnSubmit -> {
                // Example: a CLOSE_SELL order needs a position, an amount and the calendar date; a
                // price type needs the trigger and entrust prices instead of the date.
                val filled = position != null && conType != null && mEtNum.text.isNotBlank() &&
                        (if (timed()) triggerDate.isNotEmpty() else mEtTriggerPrice.text.isNotBlank() && mEtPrice.text.isNotBlank())
                if (filled) presenter.queryPreConfirm(wrapper.fundCode)
                else AppUtils.showShortToast(getString(R.string.condition_order_trade_fill_all))
            }
        }
    }

    override fun preConfirmSuccess(preConfirmOrderEntity: PreConfirmOrderEntity) {
        preConfirm = preConfirmOrderEntity
        // These are non-null here because mBtnSubmit starts the pre-confirm only after checking
        // both.
        val stock = position!!
        val type = conType!!
        val amount = mEtNum.text.toString().trim()
        // Timed orders carry no price, which also leaves the reference amount and the profit
        // estimate unset below.
        val price = if (timed()) "" else mEtPrice.text.toString().trim()
        val entity = SellConfirmEntity().apply {
            tradeType = type.name
            conType = type.code
            entrustBs = "2"
            entrustAmount = amount
            entrustPrice = price
            conTriggerPrice = if (timed()) "" else mEtTriggerPrice.text.toString().trim()
            conTriggerTime = if (timed()) triggerDate else ""
            date = triggerDate
            conEffectTimeType = "1"
            securityNameToShow = "${stock.securityName}(${stock.securityCodeTitle})"
            entrustSecurityCode = stock.securityCode
            entrustSecurityExchange = stock.securityExchange
            entrustSecurityName = stock.securityName
            fundCode = wrapper.fundCode
            if (price.isNotEmpty()) {
                referenceAmount = NumberUtils2.formatNumber(price.toDouble() * amount.toDouble(), 64)
                estimatedProfitText =
                    NumberUtils2.formatNumber((price.toDouble() - stock.costPrice.toDouble()) * amount.toDouble(), 32)
            }
        }
        SellConfirmDialog.Builder().setContext(this).setType(SellConfirmDialog.TYPE_CONDITION_ORDER).setEntity(entity)
            .setListener(object : SellConfirmDialog.SellConfirmListener {
                override fun onConfirm(sellConfirmEntity: SellConfirmEntity) {
                    // The pre-confirm result decides whether the user types the trade password or
                    // the returned orderPasswordToken is sent in its place.
                    if (preConfirm?.orderPassword == "Y") {
                        val dialog = TradePasswordDialog.TradePasswordBuilder().setContext(this@ConditionOrderTradeActivity)
                            .setUseInputCallback(true)
                            .setInputListener { password ->
                                sellConfirmEntity.password = password
                                sellConfirmEntity.passwordType = "ORIGINAL"
                                presenter.submitSellConfirm(sellConfirmEntity)
                            }.build()
                        dialog.show()
                        dialog.requestPasswordFocus()
                    } else {
                        sellConfirmEntity.password = preConfirmOrderEntity.orderPasswordToken
                        sellConfirmEntity.passwordType = "TOKEN"
                        presenter.submitSellConfirm(sellConfirmEntity)
                    }
                }

                override fun onCancel() {}
            }).build().show()
    }

    override fun entrustOrderSuccess(msg: String) {
        AppUtils.showShortToast(msg)
        // Posts CancelOrderRefreshEvent on the bus for any subscriber, then closes.
        Bus.send(CancelOrderRefreshEvent())
        finish()
    }

    override fun tradePWDWrong(exception: ApiException) {
        // Code 991 sends the user back to login and closes this screen, code 990 shows a toast,
        // and any other code shows the server message.
        when (exception.retCode) {
            "991" -> {
                LoginActivityNew.launch(this, "login", true)
                finish()
            }
            "990" -> MessageUtil.toastHelper.showToast(2, exception.retMessage, true)
            else -> showMessage(exception.retMessage)
        }
    }

    override fun getTradeConTypeSuccess(tradeTypes: List<PropsEntity>) {
        conTypes.clear()
        conTypes.addAll(tradeTypes)
        // a holding's "open for sale" (tradeType 4) starts on the sell-at-open type
        val first = tradeTypes.firstOrNull { wrapper.tradeType == 4 && it.code == "OPEN_SELL" } ?: tradeTypes.firstOrNull()
        // Example: tradeType 4 with OPEN_SELL in the list picks OPEN_SELL; any other case picks
        // the first type, and an empty list chooses nothing.
        first?.let { chooseConType(it) }
    }

    override fun getCalendarQuerySuccess(date: String) {
        triggerDate = date
        mTvTriggerDate.text = date
    }

    override fun preQuerySuccess(preQueryEntity: PreQueryOrderEntity, fromMainPage: Boolean) {
        // The sellable amount is formatted into the string resource and rendered as HTML;
        // fromMainPage is not used here.
        mTvNumToSell.text = Html.fromHtml(getString(R.string.condition_order_num_to_sell, preQueryEntity.enableAmount))
        mTvLatestPrice.text = NumberUtils2.formatString(preQueryEntity.lastPrice, 64)
    }

    override fun preQueryFailed() {
        mTvNumToSell.text = Html.fromHtml(getString(R.string.condition_order_num_to_sell, "--"))
    }

    override fun getPositionListSuccess(data: List<PositionListEntity>, showDialog: Boolean) {
        // Only holdings with exchange K are offered, the same value that mRlCode passes to
        // queryPositionList.
        val holdings = ArrayList(data.filter { it.securityExchange == "K" })
        if (positionDialog == null) {
            positionDialog = PositionSelectDialog(this, holdings, object : PositionSelectDialog.PositionSelectListener {
                override fun onPositionSelected(position: PositionListEntity) = choosePosition(position)
            })
        } else {
            positionDialog!!.refreshPositions(holdings)
        }
        // A refresh with showDialog false, or with no eligible holdings, updates the list without
        // opening the dialog.
        if (showDialog && holdings.isNotEmpty()) positionDialog!!.show()
    }

    override fun getPositionListFailed() {}

    override fun querySnapshotSuccess(querySnapshotEntity: QuerySnapshotEntity, entrustProp: String, darkFlag: String) =
        subscribeSnapshotSuccess(querySnapshotEntity)

    override fun subscribeSnapshotSuccess(querySnapshotEntity: QuerySnapshotEntity) {
        // Codes are compared as numbers: a position code of 00700 becomes 700 and matches an
        // instrumentCode of 700. With no position the right side is the text null, and toInt
        // throws if the code is not numeric.
        if (querySnapshotEntity.instrumentCode == position?.securityCode?.toInt().toString()) {
            mTvLatestPrice.text = NumberUtils2.formatString(querySnapshotEntity.curPrice, 64)
        }
    }

    override fun querySnapshotFailed(darkFlag: String) {}

    // this screen shows the price only: no order book, broker queue or quote level
    override fun marketQuerySuccess(marketBean: MarketQueryEntity) {}

    override fun marketQueryFaild() {}

    override fun queryOrderBookSuccess(queryOrderBookEntity: QueryOrderBookEntity, instrumentCode: String) {}

    override fun queryOrderBookFailed() {}

    override fun queryBrokerQueueSuccess(brokerQueueEntity: BrokerQueueEntity, isFromQuery: Boolean) {}

    override fun queryBrokerQueueFailed() {}

    override fun onDestroy() {
        // The stream is disposed before super, so it stops delivering to this screen as the screen
        // is torn down.
        snapshot?.dispose()
        super.onDestroy()
    }
}
