/*
 * Lets the user amend an existing entrusted order. It reads the order from the launching Intent
 * and seeds price, quantity and limits from it. It then asks ChangeOrderPresenter for a quote
 * snapshot and order book, which fill the price field and the best bid and ask. Watchers on the
 * price and quantity fields validate each keystroke, refresh the step shown by the +/- buttons and
 * the estimated amount, and for buy orders re-query the buyable quantity; results return through
 * the ChangeOrderView callbacks. Submitting checks lot and maximum limits, may first collect a
 * trade password, then fills a SellConfirmEntity for a confirm dialog that sends the amendment.
 * Snapshot subscriptions live in a keyed map that is disposed on stop, renewed on resume or socket
 * reconnect, and emptied on destroy.
 */
package com.brilanor.dxb.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brilanor.dxb.R
import com.brilanor.dxb.base.net.data.EntrustOrderEntity
import com.brilanor.dxb.base.net.data.FundListBean
import com.brilanor.dxb.base.net.data.PriceChooseListEntity
import com.brilanor.dxb.base.net.data.QueryOrderBookEntity
import com.brilanor.dxb.base.net.data.QuerySnapshotEntity
import com.brilanor.dxb.base.net.data.QueueListEntity
import com.brilanor.dxb.base.net.data.SellConfirmEntity
import com.brilanor.dxb.base.net.data.ipo.EnableAmountEntity
import com.brilanor.dxb.base.ui.activity.BaseMvpActivity
import com.brilanor.dxb.base.utils.MMKVManager
import com.brilanor.dxb.event.ChangeOrderNeedRefreshEvent
import com.brilanor.dxb.event.SocketReconnectSuccessEvent
import com.brilanor.dxb.ui.adapter.PriceChoosePopAdapter
import com.brilanor.dxb.ui.view.ChangeOrderView
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import app.exception.ApiException
import app.ext.enable
import app.ext.enableWithEditText
import app.ext.onClick2
import app.ext.setVisible
import app.ext.subscribeWithLifecycle
import app.util.AppUtils
import app.util.NumberUtils2
import app.presenter.ChangeOrderPresenter
import app.quote.socket.SocketManager
import app.callback.ActionCallback
import app.ui.dialog.MinChangeUnitDialog
import app.ui.dialog.SellConfirmDialog
import app.ui.dialog.MessageUtil.ToastHelper
import app.ui.dialog.TradePasswordDialog

import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopups

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_change_order.*

import rx.Observable
import rx.functions.Action1

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

/**
 * Screen controller and presenter view in one. Network loss and recovery arrive through the
 * ActionCallback methods, and button clicks go through onClick.
 */
class ChangeOrderActivity : BaseMvpActivity<ChangeOrderPresenter>(), ChangeOrderView, View.OnClickListener, ActionCallback {
    companion object Launcher {
        /**
         * Adds FLAG_ACTIVITY_NEW_TASK only for non-Activity contexts, because Android needs it to
         * start an activity from one. The entity travels as a Serializable extra under
         * "orderEntity", the key initView reads back.
         */
        fun start(context: Context, orderEntity: EntrustOrderEntity) {
            val intent = Intent(context, ChangeOrderActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("orderEntity", orderEntity)
            context.startActivity(intent)
        }
    }
    /**
     * Best bid and ask from the order book. They stay null until queryOrderBookSuccess sees two
     * queues, and go back to null on failure. While null, the price chooser shows a tip instead of
     * filling the field.
     */
    private var buyOnePrice: Double? = null
    private var sellOnePrice: Double? = null
    private var defaultAmount: Double = 0.0
    private var isBuy: Boolean = false
    /**
     * Seeded from maxAmount in initView and again in getEntrustBuyInNumberSuccess. It feeds
     * lotCount and the "available" text.
     */
    private var enableAmount: Long = 0
    private var maxAmount: Double = 0.0
    private var numShares: Double = 0.0
    private var minAmount: Int = 0
    private var entrustPrice: Double = 0.0
    private var marketCode: String = ""
    private var currency: String = ""
    /**
     * Raised by onPrimaryAction and consumed by onSecondaryAction, so each disconnect triggers at
     * most one reconnect.
     */
    private var isNetworkDisconnected: Boolean = false
    private lateinit var orderEntity: EntrustOrderEntity
    /**
     * Subscriptions keyed as "SnapShot" + security code. Created in initView, set to null in
     * onDestroy; the refresh method returns early when it is null.
     */
    private var subscriptions: ConcurrentHashMap<String, Disposable>? = null
    private var isNoPricePopShown: Boolean = false
    /**
     * Set by setPriceTextSilently and cleared in getEntrustBuyInNumberSuccess.
     */
    private var priceSetByCode: Boolean = false
    //价格输入框的输入校验
    private val lazyPattern: Pattern by lazy {
        // Accepts digits with an optional dot and more digits. "12", "12." and "12.5" match; ".5"
        // and "1.2.3" do not, so the watcher trims the last character.
        Pattern.compile("^[0-9]+(\\.[0-9]*)?$")
    }
    /**
     * The quantity watcher swaps this pattern. This one tolerates a leading zero; the other
     * requires the first digit to be 1-9.
     */
    private var numPattern: Pattern = Pattern.compile("^[0-9][0-9]*$") //数量输入框的输入校验
    /**
     * While true, each quantity edit clears the position radio group. Every position button sets
     * it back to true after filling the field.
     */
    private var numFromWarehouse: Boolean = true //默认编辑框上的委托数量来源为仓库或者直接编辑
    private var lotSize: Int = 0 //每手股数
    /**
     * Integer division rounds down to whole lots. For example, 1250 shares with lotSize 100 gives
     * 12. lotSize must be nonzero before any assignment to this field runs.
     */
    private var lotCount: Long = 0L // 可买手数 (enableAmount / lotSize)
    /**
     * Set after a bid/ask price is chosen. The next edit of the price field resets the title to
     * "价格" and clears this flag.
     */
    private var priceChanged: Boolean = false
    /**
     * Numeric mirror of the price field. It is 0.0 when the text is empty or begins with ".".
     */
    private var price: Double = 0.0
    private var noPriceMessage: String = ""
    /**
     * Last computed tick. It is shown by updatePriceRange beside both price buttons.
     */
    private var priceStep = 0.0
    /**
     * Order type code. "w" and "d" hide the price row and force the estimated amount and confirm
     * price to zero. "u" inverts the lot-multiple check on the quantity field and skips the
     * minimum-lot check on submit.
     */
    private var entrustProp = ""
    private var passwordDialog: TradePasswordDialog? = null
    private var priceRemindDialog: MinChangeUnitDialog? = null
    private var sellConfirmDialog: SellConfirmDialog? = null
    private var priceChooseAdapter: PriceChoosePopAdapter? = null
    private var pricePopup: QMUIPopup? = null
    private var priceChoosePopView: View? = null
    private var priceList: MutableList<PriceChooseListEntity> = mutableListOf()
    private var noPricePopView: View? = null
    private var noNumPopView: View? = null //委托数量下面的提示
    private var isNoNumPopShown: Boolean = false //委托数量下面的提示是否被显示了
    /**
     * Only records the disconnect; the reconnect waits for onSecondaryAction.
     */
    override fun onPrimaryAction() {
        isNetworkDisconnected = true
        Log.e("TradeActivity", "NetWork Disconnected")
    }

    override fun onSecondaryAction() {
        if (isNetworkDisconnected) {
            SocketManager.reconnect()
            isNetworkDisconnected = false
        }
    }

    /**
     * A failed amendment also closes the screen and broadcasts the refresh event.
     */
    override fun changeOrderFailed() {
        finishWithRefresh()
    }

    override fun changeOrderSuccess(msg: String) {
        AppUtils.showShortToast(msg)
        finishWithRefresh()
    }

    /**
     * Buyable-quantity result, requested only from the buy paths. It unlocks every position option
     * and reseeds the limits and default quantity from the response.
     */
    override fun getEntrustBuyInNumberSuccess(enableAmountEntity: EnableAmountEntity) {
        priceSetByCode = false
        enableAmount = enableAmountEntity.enableAmount.toLong()
        // lotCount is computed from the response's enableAmount before the next lines replace
        // enableAmount with maxAmount, so the position buttons work from the former value.
        lotCount = enableAmount / lotSize
        mRgChangeOrderWarehouseType.clearCheck()
        // 启用所有仓位选项
        val radioGroup = mRgChangeOrderWarehouseType
        for (i in 0 until radioGroup.childCount) {
            val radioButton = radioGroup.getChildAt(i)
            radioButton.isEnabled = true
        }
        maxAmount = enableAmountEntity.maxAmount.toDouble()
        enableAmount = maxAmount.toLong()
        defaultAmount = enableAmountEntity.defaultAmount.toDouble()
        numShares = defaultAmount
        minAmount = enableAmountEntity.minAmount.toInt()
        // Parses the price field directly. The buy query is only issued when that text is
        // non-empty, does not start with "." and is above zero.
        entrustPrice = mEtChangeOrderPrice.text.trim().toString().toDouble()
        price = mEtChangeOrderPrice.text.trim().toString().toDouble()
        // This setText runs the quantity watcher, which clears the radio group again while
        // numFromWarehouse is true and refreshes numShares and the amount text.
        mEtChangeOrderNum.setText(enableAmountEntity.defaultAmount)
        // Always uses the buy wording, since only buy orders issue this query.
        mTvChangeOrderNumToSell.text = Html.fromHtml(getString(R.string.sell_out_num_to_buy, enableAmountEntity.enableAmount))
    }

    /**
     * Lot size from the presenter. It must be nonzero, because the next line divides by it.
     */
    override fun getEntrustNumberSuccess(entrustNumber: Int) {
        lotSize = entrustNumber //每手股数
        lotCount = enableAmount / lotSize
    }

    /**
     * Seeds all state from the Intent's order before any listener is attached. The quantity text
     * set below therefore does not yet run the quantity watcher.
     */
    override fun initView() {
        setImmersionBar(true)
        if (subscriptions == null) {
            subscriptions = ConcurrentHashMap()
        }
        tvTitle.text = "改单"

        // The cast fails if the Intent lacks this extra, so launches must go through
        // Launcher.start.
        orderEntity = intent.getSerializableExtra("orderEntity") as EntrustOrderEntity
        entrustPrice = orderEntity.entrustPrice.toDouble()
        price = orderEntity.entrustPrice.toDouble()
        maxAmount = orderEntity.maxAmount.toDouble()
        defaultAmount = orderEntity.defaultAmount.toDouble()
        enableAmount = maxAmount.toLong()
        numShares = defaultAmount
        minAmount = orderEntity.minAmount.toInt()
        entrustProp = orderEntity.entrustProp
        // Entrust flag "1" means buy; anything else is handled as sell.
        isBuy = "1"  == orderEntity.entrustBs //是买入还是卖出
        currency = getCurrencySymbol(orderEntity.currency)
        // Runs before the fields hold text, using price and numShares = defaultAmount seeded
        // above.
        updateFinalAmountText()

        mTvChangeOrderType.text = getEntrustPropName(orderEntity.entrustProp) //委托类型

        //市价单和竞价单隐藏委托价格栏
        mRlChangeOrderPrice.setVisible(entrustProp != "w" && entrustProp != "d")

        // Parses the account list stored in MMKV with Gson. If several accounts share the
        // exchange, the last match sets the label.
        val string = MMKVManager.getAccountListJson()
        val accountData: ArrayList<FundListBean> =
            Gson().fromJson<ArrayList<FundListBean>>(string, object : TypeToken<ArrayList<FundListBean>>() {}.type)
        for (item in accountData) {
            if (orderEntity.securityExchange == item.securityExchange) {
                mTvChangeOrderAccount.text = item.showNameShort + "(" + item.fundCode + ")" //资金账户
            }
        }
        mTvChangeOrderCode.text = orderEntity.securityName + "(" + orderEntity.securityCode + ")" //证券代码及名称
        // At this point enableAmount equals maxAmount, so the buyable or sellable text shows the
        // order's maximum.
        val numToBuyText = if (isBuy) {
            getString(R.string.sell_out_num_to_buy, enableAmount.toString())
        } else {
            getString(R.string.sell_out_num_to_sell, enableAmount.toString())
        }

        // priceStep is still 0.0 here, so both step labels read "0.0" until the price watcher
        // first runs.
        updatePriceRange(priceStep) //默认增减价格区间
        mTvChangeOrderNumToSell.text = Html.fromHtml(numToBuyText)

        // Three app extensions re-evaluate the submit button when the radio group or either field
        // changes. All three use isOrderInputValid.
        mChangeOrderSellOutBtn.enable(mRgChangeOrderWarehouseType) {
            isOrderInputValid()
        }
        mChangeOrderSellOutBtn.enableWithEditText(mEtChangeOrderNum) {
            isOrderInputValid()
        }

        mChangeOrderSellOutBtn.enableWithEditText(mEtChangeOrderPrice) {
            isOrderInputValid()
        }

        // defaultAmount is truncated to an integer string, e.g. 300.0 becomes "300".
        mEtChangeOrderNum.setText(defaultAmount.toInt().toString())

        mTvChangeOrderDirection.text =
        if (isBuy) getString(R.string.trade_item_purchase) else getString(R.string.trade_sell_out)

        mChangeOrderSellOutBtn.text =
        if (isBuy) getString(R.string.trade_item_purchase) else getString(R.string.trade_item_sell_out)

        mEtChangeOrderPrice.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Reads the field itself rather than s, trimmed, so surrounding spaces are
                // ignored.
                val priceTime: String = mEtChangeOrderPrice.text.trim().toString()

                // Empty text or a leading "." counts as zero price, so "." is never parsed.
                if (TextUtils.isEmpty(priceTime) || priceTime.startsWith(".")) {
                    price = 0.0
                } else {
                    price = priceTime.toDouble()
                }

                // Hong Kong ("K") ticks depend on the price through AppUtils.getScaleStep. Other
                // exchanges use a fixed tick, so "10.5" on "t" gives 0.01. With no usable price
                // the tick is 0.0.
                if (!(TextUtils.isEmpty(priceTime) || priceTime.startsWith("."))) {
                    if (orderEntity.securityExchange == "K") { //港股按价位取步长
                        priceStep = AppUtils.getScaleStep(price, true)
                    } else { //沪深是0.01
                        priceStep = 0.01
                    }
                } else {
                    priceStep = 0.0
                }
                updatePriceRange(priceStep)
            }

            // Runs after onTextChanged, so price and priceStep already reflect the new text.
            override fun afterTextChanged(s: Editable?) {
                val editable = s ?: return
                val e = editable.toString()
                val len = e.length
                // Deleting the last character changes the text again and re-enters this watcher,
                // so the checks rerun on the shorter value. For example, "1.2." is trimmed to
                // "1.2".
                if (len > 0) {
                    if (!lazyPattern.matcher(e).find()) {
                        //删除最后输入的一位
                        editable.delete(len - 1, len)
                    }
                }
                // A chosen bid/ask title survives its own setText, because priceChanged is raised
                // only after that call. The first later edit restores the plain title.
                if (priceChanged) {
                    resetPriceTitle()
                    priceChanged = false
                }
                updateFinalAmountText()

                //如果是买入时，根据报价自动查询最大可买数量
                if (isBuy
                    && !TextUtils.isEmpty(editable.toString())
                    && !editable.toString().startsWith(".")
                    && editable.toString().toDouble() > 0
                ) {
                    presenter.queryBuyInNumber(
                            mEtChangeOrderPrice.text.trim().toString(), orderEntity.entrustProp, orderEntity.fundCode,
                            orderEntity.securityCode, orderEntity.securityExchange, orderEntity.id, false
                    )
                }
            }
        })

        mEtChangeOrderNum.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // An empty field gives numShares 0.0. Other text is digits only, because
            // afterTextChanged enforces numPattern.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                numShares = if (TextUtils.isEmpty(mEtChangeOrderNum.text.trim().toString())) {
                    0.0
                } else {
                    mEtChangeOrderNum.text.trim().toString().toDouble()
                }
                // When a position button writes the quantity, this clearCheck runs first. The
                // button re-checks itself afterwards, so only that button ends up checked.
                numPattern = if (numFromWarehouse) {
                    mRgChangeOrderWarehouseType.clearCheck()
                    Pattern.compile("^[0-9][0-9]*$")
                } else {
                    Pattern.compile("^[1-9][0-9]*$")
                }
            }

            // Any last character that breaks numPattern is removed. With the 1-9 pattern, a lone
            // "0" is deleted.
            override fun afterTextChanged(s: Editable?) {
                val editable = s ?: return
                val e = editable.toString()
                val len = e.length
                if (len > 0) {
                    if (!numPattern.matcher(e).find()) {
                        editable.delete(len - 1, len)
                    }
                }
                updateFinalAmountText()
            }
        })

        // When focus leaves the quantity field and lotSize is known, non-"u" types need a whole
        // multiple of lotSize and "u" needs a non-multiple. With lotSize 100, "250" warns for type
        // "0" and "200" warns for type "u". Any other case removes the tip.
        mEtChangeOrderNum.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                if (!hasFocus && entrustProp != "u") {
                    if (!TextUtils.isEmpty(mEtChangeOrderNum.text) && lotSize > 0) {
                        if ((mEtChangeOrderNum.text.trim().toString().toLong() % lotSize) != 0L) {
                            showNoNumPop(mEtChangeOrderNum, "和委托类型不一致")
                            return
                        }
                    }
                }
                if (!hasFocus && entrustProp == "u") {
                    if (!TextUtils.isEmpty(mEtChangeOrderNum.text) && lotSize > 0) {
                        if ((mEtChangeOrderNum.text.trim().toString().toLong() % lotSize) == 0L) {
                            showNoNumPop(mEtChangeOrderNum, "和委托类型不一致")
                            return
                        }
                    }
                }
                //其他情况下都删除数量下面的tips
                removeNoNumPop()
            }
        }

        // Socket reconnects renew the snapshot subscription.
        subscribeSocketReconnect()

        bindClickListeners()
    }

    /**
     * Every tappable view routes to onClick, which dispatches on the view id.
     */
    private fun bindClickListeners() {
        ivBtnLeft.onClick2(this)
        mIvChangeOrderPriceReduce.onClick2(this)
        mIvChangeOrderPricePlus.onClick2(this)
        mIvChangeOrderNumReduce.onClick2(this)
        mIvChangeOrderNumPlus.onClick2(this)
        mChangeOrderSellOutBtn.onClick2(this)
        mBtnChangeOrderFullWarehouse.onClick2(this)
        mBtnChangeOrderHalfWarehouse.onClick2(this)
        mBtnChangeOrderOneThirdWarehouse.onClick2(this)
        mBtnChangeOrderQuarterWarehouse.onClick2(this)
        mTvChangeOrderPriceTitle.onClick2(this)
        mIvDropDownChangeOrder.onClick2(this)
    }

    /**
     * Presenter results return through the ChangeOrderView overrides in this class.
     */
    override fun initPresenter() {
        presenter = ChangeOrderPresenter()
        presenter.lifeCycleProvider = this
        presenter.view = this
    }

    /**
     * Uses orderEntity, isBuy and the subscriptions map prepared in initView. Buy orders take
     * lotSize from buyUnit, sell orders from sellUnit.
     */
    override fun loadData() {
        lotSize = if (isBuy) {
            orderEntity.buyUnit.toInt() //每手股数
        } else {
            orderEntity.sellUnit.toInt() //每手股数
        }
        lotCount = enableAmount / lotSize
        // Any other exchange code yields an empty market code, which is still passed to the
        // presenter.
        marketCode = when (orderEntity.securityExchange) {
            "K" -> "SEHK"
            "t" -> "SSE"
            "v" -> "SZSE"
            else -> ""
        }
        presenter.querySnapshot(marketCode, orderEntity.securityCode)
        presenter.queryOrderBook(marketCode, orderEntity.securityCode)
        // The live snapshot subscription is stored under the key that refreshSnapshotSubscriptions
        // looks for.
        subscriptions!!["SnapShot" + orderEntity.securityCode] = presenter.subscribeSnapshot(marketCode, orderEntity.securityCode)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivBtnLeft -> {
                finish()
            }
            R.id.mChangeOrderSellOutBtn -> {
                // Submitting needs at least one lot, except for type "u", and no more than
                // maxAmount. With lotSize 100, a quantity of 50 is rejected for type "0" but
                // passes for "u".
                if (numShares < lotSize) {
                    if (entrustProp != "u") {
                        AppUtils.showShortToast(getString(R.string.sell_out_min_remind_lot_size))
                        return
                    }
                }
                if (numShares > maxAmount) {
                    AppUtils.showShortToast(getString(R.string.sell_out_max_remind))
                    return
                }

                // With password type "ORIGINAL", the dialog stores the token on the order before
                // the confirm dialog. Otherwise the token must already be on the entity, because
                // fillSellConfirmEntity unwraps it with !!.
                if ("ORIGINAL" == orderEntity.passwordType) {
                    showPasswordDialog(orderEntity)
                } else {
                    showSellConfirmDialog()
                }
            }
            // Full position is every whole lot, e.g. 12 lots x 100 = 1200. It is refused and
            // unchecked when that is below minAmount or below one lot.
            R.id.mBtnChangeOrderFullWarehouse -> {
                if ((lotCount * lotSize) < minAmount) {
                    mBtnChangeOrderFullWarehouse.isChecked = false
                    AppUtils.showShortToast(getString(R.string.sell_out_min_remind))
                    return
                }
                if ((lotCount * lotSize) < lotSize) { //已经不够一手
                    mBtnChangeOrderFullWarehouse.isChecked = false
                    AppUtils.showShortToast(getString(R.string.sell_out_min_remind_lot_size))
                    return
                }
                if (isNoNumPopShown) {
                    removeNoNumPop()
                }
                numShares = (lotCount * lotSize).toDouble()
                setNumberText(mEtChangeOrderNum, numShares)
                mBtnChangeOrderFullWarehouse.isChecked = true
                numFromWarehouse = true
            }
            // Halves the lot count before multiplying, so the result stays in whole lots. For
            // example, 5 lots of 100 gives 2 x 100 = 200.
            R.id.mBtnChangeOrderHalfWarehouse -> {
                if ((lotCount / 2 * lotSize) < minAmount) {
                    mBtnChangeOrderHalfWarehouse.isChecked = false
                    AppUtils.showShortToast(getString(R.string.sell_out_min_remind))
                    return
                }
                if ((lotCount / 2 * lotSize) < lotSize) {
                    mBtnChangeOrderHalfWarehouse.isChecked = false
                    AppUtils.showShortToast(getString(R.string.sell_out_min_remind_lot_size))
                    return
                }
                if (isNoNumPopShown) {
                    removeNoNumPop()
                }
                numShares = (lotCount / 2 * lotSize).toDouble()
                setNumberText(mEtChangeOrderNum, numShares)
                mBtnChangeOrderHalfWarehouse.isChecked = true
                numFromWarehouse = true
            }
            // A third of the lots, rounded down. For example, 5 lots of 100 gives 100.
            R.id.mBtnChangeOrderOneThirdWarehouse -> {
                if ((lotCount / 3 * lotSize) < minAmount) {
                    mBtnChangeOrderOneThirdWarehouse.isChecked = false
                    AppUtils.showShortToast(getString(R.string.sell_out_min_remind))
                    return
                }
                if ((lotCount / 3 * lotSize) < lotSize) {
                    mBtnChangeOrderOneThirdWarehouse.isChecked = false
                    AppUtils.showShortToast(getString(R.string.sell_out_min_remind_lot_size))
                    return
                }
                if (isNoNumPopShown) {
                    removeNoNumPop()
                }
                numShares = (lotCount / 3 * lotSize).toDouble()
                setNumberText(mEtChangeOrderNum, numShares)
                mBtnChangeOrderOneThirdWarehouse.isChecked = true
                numFromWarehouse = true
            }
            // A quarter of the lots, rounded down. For example, 3 lots gives 0 x 100 = 0, which
            // fails the one-lot check and shows the toast.
            R.id.mBtnChangeOrderQuarterWarehouse -> {
                if ((lotCount / 4 * lotSize) < minAmount) {
                    mBtnChangeOrderQuarterWarehouse.isChecked = false
                    AppUtils.showShortToast(getString(R.string.sell_out_min_remind))
                    return
                }
                if ((lotCount / 4 * lotSize) < lotSize) {
                    mBtnChangeOrderQuarterWarehouse.isChecked = false
                    AppUtils.showShortToast(getString(R.string.sell_out_min_remind_lot_size))
                    return
                }
                if (isNoNumPopShown) {
                    removeNoNumPop()
                }
                numShares = (lotCount / 4 * lotSize).toDouble()
                setNumberText(mEtChangeOrderNum, numShares)
                mBtnChangeOrderQuarterWarehouse.isChecked = true
                numFromWarehouse = true
            }
            // Hong Kong ticks pass true to getScaleStep when reducing and false when raising, so
            // the tick can differ by direction. The price only drops if it covers a full tick,
            // e.g. 0.005 with a 0.01 tick is left unchanged. The new text reruns the price
            // watcher.
            R.id.mIvChangeOrderPriceReduce -> {
                val priceTime: String = mEtChangeOrderPrice.text.trim().toString()
                price = if (TextUtils.isEmpty(priceTime)) {
                    0.0
                } else {
                    priceTime.toDouble()
                }
                priceStep = if (orderEntity.securityExchange == "K") { //港股按价位取步长
                    AppUtils.getScaleStep(price, true)
                } else { //沪深是0.01
                    0.01
                }
                if (price > 0 && price >= priceStep) {
                    price -= priceStep
                    resetPriceTitle()
                    setPriceTextSilently(mEtChangeOrderPrice, price)
                }
            }
            // Raising needs a non-negative price and a positive tick, so an empty field goes from
            // 0 to one tick.
            R.id.mIvChangeOrderPricePlus -> {
                val priceTime: String = mEtChangeOrderPrice.text.trim().toString()
                price = if (TextUtils.isEmpty(priceTime)) {
                    0.0
                } else {
                    priceTime.toDouble()
                }
                priceStep = if (orderEntity.securityExchange == "K") { //港股按价位取步长
                    AppUtils.getScaleStep(price, false)
                } else { //沪深是0.01
                    0.01
                }
                if (price >= 0 && priceStep > 0) {
                    price += priceStep
                    resetPriceTitle()
                    setPriceTextSilently(mEtChangeOrderPrice, price)
                }
            }
            // Keeps at least one lot and at least minAmount after subtracting. With lotSize 100
            // and minAmount 100, 150 is refused (150 < 200) and 250 becomes 150.
            R.id.mIvChangeOrderNumReduce -> {
                val numTime: String = mEtChangeOrderNum.text.trim().toString()
                numShares = if (TextUtils.isEmpty(numTime)) {
                    0.0
                } else {
                    numTime.toDouble()
                }
                if (numShares < (lotSize * 2)) {
                    AppUtils.showShortToast(getString(R.string.sell_out_min_remind_lot_size))
                    return
                }
                if (numShares < (minAmount + lotSize)) {
                    AppUtils.showShortToast(getString(R.string.sell_out_min_remind))
                    return
                }
                numShares -= lotSize
                setNumberText(mEtChangeOrderNum, numShares)
            }
            // Adding one lot must not exceed maxAmount. For example, 950 + 100 > 1000 is refused.
            R.id.mIvChangeOrderNumPlus -> {
                val numTime: String = mEtChangeOrderNum.text.trim().toString()
                numShares = if (TextUtils.isEmpty(numTime)) {
                    0.0
                } else {
                    numTime.toDouble()
                }
                if (numShares < 0 || (numShares + lotSize) > maxAmount) {
                    AppUtils.showShortToast(getString(R.string.sell_out_max_remind))
                    return
                }
                numShares += lotSize
                setNumberText(mEtChangeOrderNum, numShares)
            }
            // Opens the bid/ask chooser anchored on the tapped view. The delayed call is bound to
            // this Activity's lifecycle.
            R.id.mTvChangeOrderPriceTitle, R.id.mIvDropDownChangeOrder -> {
                if (mEtChangeOrderPrice.hasFocus() || mEtChangeOrderNum.hasFocus()) { //输入框有焦点时先隐藏键盘，延时200毫秒再显示
                    AppUtils.hideKeyboard(this@ChangeOrderActivity)
                    Observable.timer(
                        200L,
                        TimeUnit.MILLISECONDS
                    )
                        .subscribeWithLifecycle(Action1<Long> {
                            showPriceChoosePop(v)
                        }, this@ChangeOrderActivity)
                } else { //否则立即显示
                    showPriceChoosePop(v)
                }
            }
        }
    }

    /**
     * Disposes and removes every entry, then drops the map, so later refresh calls return at once.
     */
    override fun onDestroy() {
        disposeSubscriptions()
        subscriptions?.clear()
        subscriptions = null
        super.onDestroy()
    }

    /**
     * Renews the snapshot subscription that onStop disposed but left in the map.
     */
    override fun onResume() {
        super.onResume()
        refreshSnapshotSubscriptions()
    }

    /**
     * Keeps the keys (clearMap false) so onResume can find and replace the snapshot entry.
     */
    override fun onStop() {
        super.onStop()
        disposeSubscriptions(false)
    }

    override fun queryOrderBookFailed() {
        buyOnePrice = null
        sellOnePrice = null
    }

    /**
     * Expects exactly two queues, buy first and sell second, each with at least one row; the best
     * price is the first cell. Any other shape keeps the previous values.
     */
    override fun queryOrderBookSuccess(queryOrderBookEntity: QueryOrderBookEntity, instrumentCode: String) {
        val queueList: List<QueueListEntity>? = queryOrderBookEntity.queueList

        if (queueList != null && queueList.size == 2) {
            val buyOrderArray = queueList[0].orderArray
            val sellOrderArray = queueList[1].orderArray
            //买一价
            buyOnePrice = buyOrderArray[0][0].toDouble()
            //卖一价
            sellOnePrice = sellOrderArray[0][0].toDouble()
        }
    }

    /**
     * Falls back to the order's last price. Setting the price field runs the price watcher,
     * including its buy query.
     */
    override fun querySnapshotFailed() {
        mChangeOrderStockShow.setVisible(false)
        mChangeOrderStockShowNoSnapshot.setVisible(true)

        mTvChangeOrderStockNameNoSnapshot.text = orderEntity.securityName
        mEtChangeOrderPrice.setText(NumberUtils2.formatString(orderEntity.lastPrice, 64))
        mTvChangeOrderLatestPriceNoSnapshot.text = NumberUtils2.formatString(orderEntity.lastPrice, 64)
    }

    // 查询单只证券快照
    override fun querySnapshotSuccess(querySnapshotEntity: QuerySnapshotEntity) {
        // The setText below runs the price watcher synchronously, so price already holds the
        // snapshot price when it is tested for the buy query.
        mChangeOrderStockShow.setVisible(true)
        mChangeOrderStockShowNoSnapshot.setVisible(false)

        updateSnapshotView(querySnapshotEntity)

        mEtChangeOrderPrice.setText(
            NumberUtils2.formatString(
                querySnapshotEntity.curPrice,
                64
            )
        ) //最新价格
        mEtChangeOrderPrice.setSelection(mEtChangeOrderPrice.text.toString().length)

        //如果是买入时，根据报价自动查询最大可买数量
        if (isBuy && price > 0) {
            presenter.queryBuyInNumber(
                    querySnapshotEntity.curPrice, orderEntity.entrustProp, orderEntity.fundCode,
                    orderEntity.securityCode, orderEntity.securityExchange, orderEntity.id
            )
        }
    }

    /**
     * The listed codes are handled by name. Any other code shows the message, closes the screen
     * and broadcasts a refresh.
     */
    override fun tradePWDWrong(apiException: ApiException) {
        when {
            "991" == apiException.retCode -> { //需要重新登录
                LoginActivityNew.start(this, "login", true)
                finish()
            }
            "990" == apiException.retCode -> {
                ToastHelper.show(2, apiException.retMessage, true)
            }
            else -> { //其他错误
                showMessage(apiException.retMessage)
                finishWithRefresh()
            }
        }
    }

    /**
     * Maps "1" to "$" and "2" to "HK", and anything else to an empty symbol.
     */
    private fun getCurrencySymbol(currency: String?): String {
        return when (currency) {
            "1" -> "$"
            "2" -> "HK"
            else -> ""
        }
    }

    /**
     * Estimated amount as numShares x multiplier - subtrahend. Types "w" and "d" force the
     * multiplier to zero. For example, 300 x 12.5 gives 3750 before formatting.
     */
    private fun formatAmount(multiplier: Double, subtrahend: Double = 0.0): String {
        var m = multiplier
        if (entrustProp == "w" || entrustProp == "d")
            m = 0.0
        return NumberUtils2.formatNumber(numShares * m - subtrahend, NumberUtils2.FORMAT_TWO_DECIMALS)
    }

    /**
     * Same product as formatAmount, but uses price directly and never zeroes it for "w" or "d".
     */
    private fun formatAmountDiff(subtrahend: Double = 0.0): String =
            NumberUtils2.formatNumber(numShares * price - subtrahend, NumberUtils2.FORMAT_TWO_DECIMALS)

    /**
     * Codes "0" and "h" share the limit-order label. Unknown codes give an empty label.
     */
    private fun getEntrustPropName(entrustProp: String): String {
        return when (entrustProp) {
            "0", "h" -> getString(R.string.sell_limit_order)
            "w" -> getString(R.string.sell_out_market_order)
            "e" -> getString(R.string.sell_out_enhanced_limit_order)
            "j" -> getString(R.string.sell_out_special_limit_order)
            "d" -> getString(R.string.sell_out_bidding_order)
            "g" -> getString(R.string.sell_out_bidding_limit_order)
            "u" -> getString(R.string.sell_out_broken_stock_order)
            else -> ""
        }
    }

    /**
     * Percentage change from the previous close, rounded to two decimals. For example, price 10.5
     * and close 10 gives 5.00. A close at or below zero returns 0.00 instead of dividing.
     */
    private fun calcDeviationRate(price: String, preClosePX: String): BigDecimal {
        val priceStr = NumberUtils2.formatString(price, 64)
        val preClosePXStr = NumberUtils2.formatString(preClosePX, 64)
        val priceBig = BigDecimal(priceStr)
        val preClosePXBig = BigDecimal(preClosePXStr)
        val hundred = BigDecimal("100")
        val zero = BigDecimal("0")
        return if (preClosePXBig.toDouble() <= 0) {
            zero.setScale(2, BigDecimal.ROUND_HALF_UP)
        } else {
            priceBig.subtract(preClosePXBig).multiply(hundred).divide(preClosePXBig, RoundingMode.HALF_EVEN)
                .setScale(2, BigDecimal.ROUND_HALF_UP)
        }
    }

    /**
     * Builds a fresh dialog on each call. The entered password becomes the entity's
     * orderPasswordToken before the confirm dialog opens.
     */
    private fun showPasswordDialog(entity: EntrustOrderEntity) {
        passwordDialog = null
        passwordDialog = TradePasswordDialog.TradePasswordBuilder()
                .setContext(this)
                .setUseInputCallback(true)
                .setInputListener(object : TradePasswordDialog.PasswordInputListener {
                    override fun onPasswordInput(password: String) {
                        entity.orderPasswordToken = password
                        showSellConfirmDialog()
                    }
                })
                .build()
        passwordDialog!!.show()
        passwordDialog!!.requestPasswordFocus()
    }

    /**
     * Builds the reminder dialog once and reuses it. It only shows when not already visible.
     */
    private fun showPriceChangeDialog(type: Int) {
        val title: String = getString(R.string.condition_order_trade_change_trade_price)
        val content: String = getString(R.string.condition_order_trade_change_trade_price_remind_content)
        val priceSpanned = Html.fromHtml(content)
        if (priceRemindDialog == null) {
            priceRemindDialog = MinChangeUnitDialog.MinChangeUnitBuilder()
                    .setContext(this)
                    .build()
        }
        priceRemindDialog?.let {
            if (!it.isShowing) {
                it.setTitleAndSpannedContent(title, priceSpanned)
                it.show()
            }
        }
    }

    /**
     * Detaches the tip view if attached, but keeps it cached for reuse.
     */
    private fun removeNoPricePop() {
        noPricePopView?.let {
            if (it.parent != null) {
                getContentLayout().removeView(it)
            }
            isNoPricePopShown = false
        }
    }

    private fun removeNoNumPop() {
        noNumPopView?.let {
            if (it.parent != null) {
                getContentLayout().removeView(it)
            }
            isNoNumPopShown = false
        }
    }

    /**
     * Reuses one inflated tip view. Removing it before addView avoids adding a view that already
     * has a parent, which Android rejects.
     */
    private fun showNoNumPop(view: View, message: String) {
        if (noNumPopView == null) {
            noNumPopView = View.inflate(this, R.layout.layout_no_price_pop, null)
        }
        val location = Rect()
        view.getGlobalVisibleRect(location)
        noNumPopView?.let {
            isNoNumPopShown = true
            it.findViewById<TextView>(R.id.mTvContent).text = message
            if (it.parent != null) {
                getContentLayout().removeView(it)
            }
            getContentLayout().addView(it)
            val layoutParams = it.layoutParams as FrameLayout.LayoutParams
            // Places the tip above the anchor field, 25dp up.
            layoutParams.topMargin = location.top - QMUIDisplayHelper.dp2px(this, 25)
            layoutParams.leftMargin = location.left
            isNoNumPopShown = true
        }
    }

    /**
     * Like showNoNumPop, but also keeps the message in noPriceMessage and raises
     * isNoPricePopShown, which resetPriceTitle uses to remove it.
     */
    private fun showNoPricePop(view: View, message: String) {
        noPriceMessage = message
        if (noPricePopView == null) {
            noPricePopView = View.inflate(this, R.layout.layout_no_price_pop, null)
        }
        val location = Rect()
        view.getGlobalVisibleRect(location)
        noPricePopView?.let {
            it.findViewById<TextView>(R.id.mTvContent).text = message
            if (it.parent != null) {
                getContentLayout().removeView(it)
            }
            getContentLayout().addView(it)
            val layoutParams = it.layoutParams as FrameLayout.LayoutParams
            layoutParams.topMargin = location.top - QMUIDisplayHelper.dp2px(this, 25)
            layoutParams.leftMargin = location.left
            isNoPricePopShown = true
        }
    }

    /**
     * Rebuilds the list on each opening with a single buy-one or sell-one entry and replaces the
     * item listener. The popup itself, 90dp wide, is built once and reused.
     */
    private fun showPriceChoosePop(view: View) {
        if (priceChoosePopView == null) {
            priceChoosePopView = View.inflate(this, R.layout.layout_price_choose_pop, null)
        }
        val popView = priceChoosePopView!!
        val priceRecyclerView = popView.findViewById<RecyclerView>(R.id.mPriceRecyclerview)

        if (priceChooseAdapter == null) {
            priceChooseAdapter = PriceChoosePopAdapter(R.layout.item_price_choose, priceList)
        }

        if (priceList.size > 0) priceList.clear()
        if (isBuy) {
            priceList.add(PriceChooseListEntity("跟买一", "买一", false))
        } else {
            priceList.add(PriceChooseListEntity("跟卖一", "卖一", false))
        }
        priceChooseAdapter!!.notifyDataSetChanged()

        // Fills the price field from the cached best bid or ask and labels the title with the
        // entry's textShow. It sets priceChanged after setText so the watcher run caused by
        // setText keeps the label.
        priceChooseAdapter!!.setOnItemClickListener { adapter, view, position ->
            if (isBuy) {
                if (buyOnePrice == null) {
                    showNoPricePop(mEtChangeOrderPrice, "暂时无法获取到买一价格")
                } else {
                    mTvChangeOrderPriceTitle.text = priceList[0].textShow
                    mEtChangeOrderPrice.setText(NumberUtils2.formatString(buyOnePrice.toString(), 64))
                    mEtChangeOrderPrice.setSelection(mEtChangeOrderPrice.text.toString().length)
                    priceChanged = true
                }
            } else {
                if (sellOnePrice == null) {
                    showNoPricePop(mEtChangeOrderPrice, "暂时无法获取到卖一价格")
                } else {
                    mTvChangeOrderPriceTitle.text = priceList[0].textShow
                    mEtChangeOrderPrice.setText(NumberUtils2.formatString(sellOnePrice.toString(), 64))
                    mEtChangeOrderPrice.setSelection(mEtChangeOrderPrice.text.toString().length)
                    priceChanged = true
                }
            }
            pricePopup?.dismiss()
        }

        val layoutManager = LinearLayoutManager(this)
        priceRecyclerView.layoutManager = layoutManager
        priceRecyclerView.adapter = priceChooseAdapter

        if (pricePopup == null) {
            pricePopup = (QMUIPopups.popup(this, QMUIDisplayHelper.dp2px(this, 90))
                    .preferredDirection(QMUIPopup.DIRECTION_BOTTOM)
                    .view(popView)
                    .edgeProtection(QMUIDisplayHelper.dp2px(this, 20))
                    .dimAmount(0.6f)
                    .animStyle(QMUIPopup.ANIM_GROW_FROM_CENTER) as QMUIPopup)
                    .skinManager(QMUISkinManager.defaultInstance(this)) as QMUIPopup
        }
        pricePopup!!.show(view)
    }

    /**
     * A ratio at or above zero uses the rising icon and red-toned color with "+" prefixes. Below
     * zero uses the falling icon and green-toned color, prefixing "-" to riseFall. For example,
     * rfRatio 1.25 shows "+1.25%".
     */
    override fun updateSnapshotView(querySnapshotEntity: QuerySnapshotEntity) {
        val riseFall = BigDecimal(NumberUtils2.formatString(querySnapshotEntity.riseFall, 64))
        val rfRatio =
                BigDecimal(NumberUtils2.formatString(querySnapshotEntity.rfRatio, 32))
        mTvChangeOrderStockName.text = orderEntity.securityName
        mTvChangeOrderLatestPrice.text = NumberUtils2.formatString(querySnapshotEntity.curPrice, 64)
        if (rfRatio >= BigDecimal.ZERO) { //涨
            mIvChangeOrderStockArrow.setImageResource(R.drawable.ico_rising)
            mTvChangeOrderUpAndDownPrice.setTextColor(resources.getColor(R.color._DD4B40))
            mTvChangeOrderLatestPrice.setTextColor(resources.getColor(R.color._DD4B40))
            mTvChangeOrderUpAndDownPercentage.setTextColor(resources.getColor(R.color._DD4B40))
            mTvChangeOrderUpAndDownPrice.text = "+$riseFall"
            mTvChangeOrderUpAndDownPercentage.text = "+$rfRatio%"
        } else { //跌
            mIvChangeOrderStockArrow.setImageResource(R.drawable.ico_falling)
            mTvChangeOrderUpAndDownPrice.setTextColor(resources.getColor(R.color._46A545))
            mTvChangeOrderLatestPrice.setTextColor(resources.getColor(R.color._46A545))
            mTvChangeOrderUpAndDownPercentage.setTextColor(resources.getColor(R.color._46A545))
            mTvChangeOrderUpAndDownPrice.text = "-$riseFall"
            mTvChangeOrderUpAndDownPercentage.text = "$rfRatio%"
        }
    }

    /**
     * Both labels show the same tick, so the reduce-side Hong Kong step passed to getScaleStep is
     * not shown separately.
     */
    private fun updatePriceRange(priceStep: Double) {
        mTvPriceplusRange.text = priceStep.toString()
        mTvPriceReduceRange.text = priceStep.toString()
    }

    /**
     * True when the price is more than 24 ticks above the previous close or more than 9 ticks
     * below it. With close 10 and tick 0.01, 10.25 and 9.90 are too far, but 10.24 and 9.91 are
     * not. Building each BigDecimal from toString avoids the binary expansion of the double.
     */
    private fun isPriceDeviationTooBig(price: Double, preClosePx: Double, scale: Double): Boolean {
        val priceBig = BigDecimal(price.toString())
        val scaleBig = BigDecimal(scale.toString())
        val preClosePXBig = BigDecimal(preClosePx.toString())
        val MULTIPLIER = BigDecimal("24")
        if (price > preClosePx) {
            if (priceBig.subtract(preClosePXBig).compareTo(scaleBig.multiply(MULTIPLIER)) > 0) {
                return true
            }
        } else if (price < preClosePx) {
            val MULTIPLIER = BigDecimal("9")
            if (preClosePXBig.subtract(priceBig).compareTo(scaleBig.multiply(MULTIPLIER)) > 0) {
                return true
            }
        }
        return false
    }

    /**
     * ConcurrentHashMap iteration tolerates removing entries mid-loop. With clearMap false, the
     * disposed entries stay in the map for refreshSnapshotSubscriptions.
     */
    private fun disposeSubscriptions(clearMap: Boolean = true) {
        subscriptions?.let {
            for ((key, disposable) in it) {
                if (!disposable.isDisposed) {
                    disposable.dispose()
                }
                if (clearMap) {
                    it.remove(key)
                }
            }
        }
    }

    /**
     * Closes this screen and posts ChangeOrderNeedRefreshEvent on the bus for subscribers to
     * refresh.
     */
    private fun finishWithRefresh() {
        finish()
        Bus.send(ChangeOrderNeedRefreshEvent())
    }

    /**
     * Hong Kong orders use the sell_out_final_amount text and others the _rmb variant. Both pass
     * price through formatAmount.
     */
    private fun updateFinalAmountText() {
        mTvChangeOrderFinalAmount.text = if ((orderEntity.securityExchange == "K")) {
            var finalAmount = price
            Html.fromHtml(getString(R.string.sell_out_final_amount, formatAmount(finalAmount)))
        } else {
            Html.fromHtml(getString(R.string.sell_out_final_amount_rmb, formatAmount(price)))
        }
    }

    /**
     * setText here still runs the price watcher, including its buy query. Only priceSetByCode is
     * raised beforehand.
     */
    private fun setPriceTextSilently(editText: EditText, text: Double) {
        priceSetByCode = true
        editText.setText(NumberUtils2.formatNumber(text, 64))
        editText.setSelection(editText.text.toString().length) //将光标跳到最后1位
    }

    /**
     * Disposes every entry, then replaces the snapshot key with a fresh subscription; other keys
     * stay disposed. Setting a value during iteration is allowed on ConcurrentHashMap.
     */
    private fun refreshSnapshotSubscriptions() {
        if (orderEntity == null) {
            return
        }
        if (subscriptions == null || subscriptions?.size == 0) {
            return
        }
        for (disposable in subscriptions!!.entries) {
            if (!disposable.value.isDisposed) {
                disposable.value.dispose()
            }
            if (disposable.key == ("SnapShot" + orderEntity.securityCode)) {
                subscriptions?.set(
                    "SnapShot" + orderEntity.securityCode, presenter.subscribeSnapshot(
                        marketCode,
                        orderEntity.securityCode
                    )
                )
            }
        }
    }

    /**
     * Puts the cursor at the end, like setPriceTextSilently, and likewise runs the quantity
     * watcher.
     */
    private fun setNumberText(editText: EditText, number: Double) {
        editText.setText(NumberUtils2.formatNumber(number, 2))
        editText.setSelection(editText.text.toString().length) //将光标跳到最后1位
    }

    /**
     * Each reconnect event renews the snapshot subscription. registerInBus ties this subscription
     * to the Activity.
     */
    private fun subscribeSocketReconnect() {
        val reconnectSuccessSubscription = Bus.observe<SocketReconnectSuccessEvent>()
            .subscribe {
                refreshSnapshotSubscriptions()
            }
        reconnectSuccessSubscription.registerInBus(this)
    }

    private fun isOrderInputValid(): Boolean {
        return !(mEtChangeOrderNum.text.isNullOrEmpty() ||
                mEtChangeOrderPrice.text.isNullOrEmpty() ||
                mEtChangeOrderNum.text.trim().toString().toDouble() <= 0 ||
                mEtChangeOrderPrice.text.trim().toString().startsWith(".") ||
                mEtChangeOrderPrice.text.trim().toString().toDouble() <= 0)
    }

    /**
     * Only touches the list and adapter when the title differs, but always removes a visible price
     * tip.
     */
    private fun resetPriceTitle() {
        if (mTvChangeOrderPriceTitle.text != "价格") {
            mTvChangeOrderPriceTitle.text = "价格"
            priceList.forEach {
                it.checked = false
            }
            priceChooseAdapter?.notifyDataSetChanged()
        }
        if (isNoPricePopShown) removeNoPricePop()
    }

    /**
     * Types "w" and "d" send "0.0" as price. The trade amount and reference amount are both
     * numShares x price, formatted differently.
     */
    private fun fillSellConfirmEntity(sellConfirmEntity: SellConfirmEntity) {

        val entrustPrice = if (entrustProp == "w" || entrustProp == "d") {
            "0.0"
        } else {
            mEtChangeOrderPrice.text.trim().toString()
        }

        sellConfirmEntity.tradeType = getEntrustPropName(orderEntity.entrustProp)
        sellConfirmEntity.entrustNo = orderEntity.entrustNo
        sellConfirmEntity.entrustType = "B" //委托类型
        sellConfirmEntity.securityNameToShow = orderEntity.securityName + "(" + orderEntity.securityCodeTitle + ")" //证券名称和代码(展示)
        sellConfirmEntity.securityName = orderEntity.securityName //证券名称
        sellConfirmEntity.entrustAmount = mEtChangeOrderNum.text.trim().toString() //委托数量
        sellConfirmEntity.entrustPrice = entrustPrice
        sellConfirmEntity.tradeAmount =
            NumberUtils2.formatNumber(numShares * price, 64) //交易金额
        sellConfirmEntity.referenceAmount = formatAmountDiff()
        sellConfirmEntity.entrustProp = orderEntity.entrustProp //委托属性
        sellConfirmEntity.fundCode = orderEntity.fundCode //资金账号
        sellConfirmEntity.securityExchange = orderEntity.securityExchange //证券交易所
        sellConfirmEntity.securityCode = orderEntity.securityCode //证券代码
        // Needs the token set beforehand, by the password dialog or already on the order; a null
        // here throws.
        sellConfirmEntity.password = orderEntity.orderPasswordToken!! //密码
        sellConfirmEntity.passwordType = orderEntity.passwordType
        sellConfirmEntity.orderId = orderEntity.id
        sellConfirmEntity.entrustBs = orderEntity.entrustBs //买卖标志
        sellConfirmEntity.currency = currency //币种
    }

    /**
     * The first call builds the dialog with this entity, and later calls rebind a freshly filled
     * one. Cancelling drops the dialog so the next call rebuilds it. Confirming hands the entity
     * to the presenter, whose result returns through changeOrderSuccess or changeOrderFailed, both
     * of which close the screen.
     */
    private fun showSellConfirmDialog() {
        val entity = SellConfirmEntity()
        fillSellConfirmEntity(entity)
        if (sellConfirmDialog == null) {
            sellConfirmDialog = SellConfirmDialog.Builder()
                    .setContext(this)
                    .setType(1)
                    .setEntity(entity)
                    .setListener(object : SellConfirmDialog.SellConfirmListener {
                        override fun onCancel() {
                            sellConfirmDialog = null
                        }

                        override fun onConfirm(sellConfirmEntity: SellConfirmEntity) { //发送改单请求
                            presenter.submitChangeOrder(sellConfirmEntity)
                        }
                    })
                    .build()
        } else {
            fillSellConfirmEntity(entity)
            sellConfirmDialog!!.bindSellConfirm(entity)
        }
        sellConfirmDialog!!.let {
            if (!it.isShowing) {
                it.show()
            }
        }
    }

    /**
     * Layout whose view ids the synthetic accessors above resolve.
     */
    override fun getLayoutId(): Int = R.layout.activity_change_order
}
