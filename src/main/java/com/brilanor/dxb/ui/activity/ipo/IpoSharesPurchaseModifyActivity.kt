/*
 * Lets the user change an existing IPO share subscription. The activity loads pre-purchase data
 * through the presenter and draws a cash card and a financed card for the purchase type. It lists
 * subscription tiers (hand counts) in a horizontal list, prices the chosen tier and passes the
 * result to a submit screen. Data flows from the intent extras (initData) to
 * presenter.loadPrePurchaseInfo, then to getDataSuccess and bindPrePurInfo, which clicks one type
 * card; switchPurType then builds and marks the tier list and updateSettleAmounts fills the
 * totals. All choices live in the shared settleEntity, and the tier builders change tier objects
 * in place, so the order of rebuild, select and recompute calls matters.
 */
package com.brilanor.dxb.ui.activity.ipo

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Html
import android.util.Log
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brilanor.dxb.R
import com.brilanor.dxb.base.net.data.IPOMarginListBean
import com.brilanor.dxb.base.net.data.ipo.SharesPrePurInfoEntity
import com.brilanor.dxb.base.net.data.ipo.SharesPrePurRateGears
import com.brilanor.dxb.base.net.data.ipo.SharesPrePurchaseGears
import com.brilanor.dxb.base.net.data.ipo.SharesPurchaseItemDetailEntity
import com.brilanor.dxb.base.ui.activity.BaseMvpActivity
import com.brilanor.dxb.ui.activity.WebActivity
import com.brilanor.dxb.ui.entity.ipo.PurchaseSettleEntity
import com.brilanor.dxb.ui.view.ipo.IpoSharesPurchaseSelectView
import com.brilanor.dxb.widgets.ChooseIpoTimesDialog
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import app.ext.setVisible
import app.util.AppUtils
import app.util.NumberUtils2
import app.ipo.purchase.IpoPurchaseSelectPresenter
import app.ui.dialog.CommonRemindDialog
import app.ui.dialog.GearsSelectDialog
import app.ui.dialog.PurchaseConfirmDialog

import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken

import kotlinx.android.synthetic.main.activity_ipo_shares_purchase_select.*

import java.math.BigDecimal
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

class IpoSharesPurchaseModifyActivity : BaseMvpActivity<IpoPurchaseSelectPresenter>(),
    IpoSharesPurchaseSelectView, View.OnClickListener, GearsSelectDialog.GearsSelectListener,
    ChooseIpoTimesDialog.RateSelectListener, PurchaseConfirmDialog.PurchaseConfirmListener {

    /**
     * Intent keys and the request code. REQUEST_CODE is passed to the submit screen and checked
     * again in onActivityResult, so both places must use the same value.
     */
    companion object {
        const val EXTRA_SHARES_CODE = "shares_code"
        const val EXTRA_PRE_PUR_INFO = "pre_pur_info"
        const val REQUEST_CODE = 110

        /**
         * Starts this screen for a result. The context is cast to Activity, so calling this from
         * any other Context fails with a ClassCastException.
         */
        fun launch(
            context: Context, sharesCode: String, prePurInfo: SharesPurchaseItemDetailEntity?,
            requestCode: Int
        ) {
            Log.e("shares_code", sharesCode)
            val intent = Intent(context, IpoSharesPurchaseModifyActivity::class.java)
            intent.putExtra(EXTRA_SHARES_CODE, sharesCode)
            // The existing subscription detail is optional here, but initView shows an error and
            // finishes when it is missing, so callers are expected to pass it.
            if (null != prePurInfo)
                intent.putExtra(EXTRA_PRE_PUR_INFO, prePurInfo)
            (context as Activity).startActivityForResult(intent, requestCode)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_ipo_shares_purchase_select
    }

    override
    /**
     * Stops any refresh timer first. The entity is then stored before binding, because the helpers
     * that bindPrePurInfo reaches (selectSubscribeRate, calcRequiredAmount, buildGearsList) read
     * the prePurInfo field rather than the parameter.
     */
    fun getDataSuccess(prePurInfo: SharesPrePurInfoEntity) {
        stopTimer()
        this.prePurInfo = prePurInfo
        bindPrePurInfo(prePurInfo)
    }

    override
    /**
     * A failed load leaves nothing to edit, so the screen closes.
     */
    fun getDataFailed() {
        finish()
    }

    override
    fun getMarginListSuccess(marginList: ArrayList<IPOMarginListBean>) {
    }

    override
    fun getMarginListFailed() {
    }

    /**
     * The subscription being modified, taken from the intent. Its buyHandCount preselects a tier
     * and sets the lowest allowed hand count, its loanMultiple is compared in needsAdjustment, its
     * purchaseType picks which type card is clicked, and its id goes to the submit screen.
     */
    private var purchaseDetail: SharesPurchaseItemDetailEntity? = null
    /**
     * Number of tiers shown inline before a trailing "more" entry is added. For example, with 9
     * server tiers buildGearsList shows 6 tiers followed by one more item.
     */
    private var maxGearsCount = 6
    /**
     * Main-looper handler created in initView. stopTimer dereferences it with !!, so initView must
     * run before getDataSuccess or onDestroy can reach stopTimer.
     */
    private var handler: Handler? = null

    private var purchaseConfirmDialog: PurchaseConfirmDialog? = null

    /**
     * The timer and its task are paired. A cancelled Timer cannot be scheduled again, so stopTimer
     * nulls both and startTimer creates fresh ones.
     */
    private var refreshTimer: Timer? = null
    private var refreshTask: RefreshTask? = null

    /*--------提示对话框-------*/
    private var tipDialog: CommonRemindDialog? = null
    /**
     * Built lazily by showContactDialog and reused on later calls.
     */
    private var contactDialog: CommonRemindDialog? = null

    private var gearsDialog: GearsSelectDialog? = null
    private var timesDialog: ChooseIpoTimesDialog? = null

    /**
     * Server data for the stock. It is null until getDataSuccess, and most pricing helpers
     * dereference it with !!, so they must not run before the first successful load.
     */
    private var prePurInfo: SharesPrePurInfoEntity? = null

    /**
     * 申购档位列表
     */
    private var gearsList: MutableList<SharesPrePurchaseGears> = mutableListOf()

    /**
     * Adapter for the inline tier list. Its backing list is swapped by setDataList with tier
     * objects that the builders mutate in place, so selection flags on those objects are what the
     * rows render.
     */
    private var countAdapter = PurchaseCountRecyclerAdapter(ArrayList())

    /**
     * Rate options for the two groups, handed to the times dialog according to the chosen group.
     * switchGroupRateType clears the selection in both lists each time the group changes.
     */
    private var rateGearsGroupA: MutableList<SharesPrePurRateGears> = mutableListOf()
    private var rateGearsGroupB: MutableList<SharesPrePurRateGears> = mutableListOf()

    /**
     * Written only by the deprecated calcMaxPurchaseAmount.
     */
    private var maxPurchaseAmount: BigDecimal = BigDecimal.ZERO //最大可申购金额

    /**
     * Shown as formatted labels in initView. Both stay zero unless assigned elsewhere.
     */
    private var cashSetRate: BigDecimal = BigDecimal.ZERO
    private var ipoSetRate: BigDecimal = BigDecimal.ZERO

    /**
     * Shared purchase state: purchase type (0 none, 1 cash, 2 financed), subscribe status, group,
     * rate gear, selected tier and computed amounts. The confirm dialog and the submit screen both
     * receive this object.
     */
    private var settleEntity: PurchaseSettleEntity = PurchaseSettleEntity()
    /**
     * Set in bindPrePurInfo. It is zero when financing purchase is flagged "N", which makes every
     * interest term zero.
     */
    private var financingDays: BigDecimal = BigDecimal.ZERO // 融资天数

    /**
     * First rate gear whose purchaseType is RUSH_PURCHASE. selectSubscribeRate only fills it while
     * it is still null, and the financed card falls back to it when the user has no successful
     * subscription.
     */
    private var rushRateGears: SharesPrePurRateGears? = null//抢购档位

    /**
     * 对话框提示
     */
    private fun showTipDialog(message: String) {
        // The dialog is built once with empty content. The message is applied only when the dialog
        // is not already showing, so a second call while it is visible keeps the first text.
        if (tipDialog == null) {
            tipDialog = CommonRemindDialog.CommonRemindBuilder()
                .setContext(this)
                .setTitle(getString(R.string.dy_ipo_pur_tip_dialog_title))
                .setContent("")
                .setConfirmText(getString(R.string.dy_ipo_pur_tip_dialog_button_text))
                .setSingleButton()
                .build()
        }

        tipDialog?.setCanceledOnTouchOutside(false)

        if (!tipDialog!!.isShowing) {
            tipDialog!!.setContent(message)
            tipDialog!!.show()
        }
    }

    override
    /**
     * Called by the gear dialog (manual = true) and by the quick-selection buttons (manual =
     * false). The inline list is rebuilt from the chosen tier onward so that tier appears first.
     * For example, choosing index 4 of 10 tiers rebuilds from the sub-list 4..9: six items, and no
     * more entry because the count does not exceed the cap.
     */
    fun onGearsSelected(purchaseGears: SharesPrePurchaseGears, manual: Boolean) {
        if (manual) {
            resetQuickSelectionAlpha()
        }
        settleEntity.mSelectedPrePurchaseGears = purchaseGears

        val settleGears = settleEntity.mSelectedPrePurchaseGears
        if (settleGears != null) {
            // The index is looked up in gearsList, the filtered copy that the dialog and the
            // buttons select from, so the chosen object must come from that same list.
            val index = gearsList.indexOf(settleGears)
            val newPrePurGears = buildGearsList(gearsList.subList(index, gearsList.size))

            countAdapter.setDataList(newPrePurGears)
            // selectItem ignores a position equal to the stored one. Resetting to -1 guarantees
            // that the first row is actually selected and redrawn.
            countAdapter.setSelectedPosition(-1)
            countAdapter.selectItem(0, newPrePurGears[0])
            rv_shares_purchase_select_count.scrollToPosition(0)
            // buildGearsList cleared the flags on the sub-list objects and re-marked them. The
            // settle tier is taken from the rebuilt list and then dropped if disabled, so
            // confirmPurchase will ask for a hand count instead of pricing a blocked tier.
            settleEntity.mSelectedPrePurchaseGears = newPrePurGears[0]
            val selected = settleEntity.mSelectedPrePurchaseGears

            if (selected != null) {
                if (!selected.isDisable) {
                    updateSettleAmounts()
                } else {
                    settleEntity.mSelectedPrePurchaseGears = null
                }
            }
        }
    }

    override
    /**
     * Called by the times dialog. It stores the chosen rate gear, shows its multiple, and rebuilds
     * the full tier list so that group and quota rules follow the new rate. It then picks a
     * default tier: normally the first one, but when one-hand purchase is not supported and the
     * first tier is one hand, that tier is disabled and the second is chosen. For example, tiers
     * of 1, 2 and 5 hands with oneHandFlag "N" select the 2-hand tier.
     */
    fun onRateSelected(timesEntity: SharesPrePurRateGears?) {
        Log.e("onChTimes->timesEntity", "${timesEntity.toString()}")

        if (settleEntity.mRateGears != timesEntity && settleEntity.mCurrentPurType == 2) {
            settleEntity.mRateGears = timesEntity
        }
        settleEntity.mRateGears = timesEntity

        settleEntity.mRateGears?.let {
            tv_ipo_times.text = getString(R.string.dy_ipo_pur_ipo_times, it.multiple.toInt().toString())
        }
        // Cleared so the selectItem calls below are not skipped by the same-position check.
        countAdapter.setSelectedPosition(-1)
        ll_purchase_gears_select.visibility = View.VISIBLE
        //选中档位
        if (prePurInfo != null && null != prePurInfo!!.purchaseGears) {
            val newPrePurGears = buildGearsList(prePurInfo!!.purchaseGears)
            countAdapter.setDataList(newPrePurGears)
            val oneHandTested = prePurInfo!!.oneHandFlag == "Y"
            if (!oneHandTested && newPrePurGears[0].handNum == 1) {
                // 不支持一手申购时禁用一手档位
                newPrePurGears[0].isDisable = true
                newPrePurGears[0].disableMsg =
                    getString(R.string.dy_ipo_pur_tip_support_one_hand)

                countAdapter.selectItem(1, newPrePurGears[1])
                settleEntity.mSelectedPrePurchaseGears = newPrePurGears[1]
                rv_shares_purchase_select_count.scrollToPosition(1)
            } else {
                countAdapter.selectItem(0, newPrePurGears[0])
                settleEntity.mSelectedPrePurchaseGears = newPrePurGears[0]
                rv_shares_purchase_select_count.scrollToPosition(0)
            }

            // Refreshes the quick buttons and the reminder strip in financed mode, using the
            // one-hand flag and without default-load handling.
            refreshGearsButtons(true, oneHandTested, false)
            val selected = settleEntity.mSelectedPrePurchaseGears

            // A disabled default is not kept as the selection, so no totals are computed for it.
            if (selected != null) {
                if (!selected.isDisable) {
                    updateSettleAmounts()
                } else {
                    settleEntity.mSelectedPrePurchaseGears = null
                }
            }
        }
    }

    /**
     * Sets up the title, the tier list and the handler. finish() only schedules the close, so the
     * rest of the method still runs when the detail is missing.
     */
    override fun initView() {
        setImmersionBar(true)
        tvTitle.text = getString(R.string.dy_ipo_shares_purchase_modify)
        tvTitle.setTextColor(Color.BLACK)
        if (purchaseDetail == null) {
            showMessage(getString(R.string.share_page_data_error))
            finish()
        }
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.HORIZONTAL
        countAdapter.setEnableLoadMore(false)
        // Tier clicks need a purchase type first. The more entry opens the full gear dialog, a
        // disabled tier shows its reason as a toast, and any other tier becomes the selection and
        // is priced.
        countAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ) {
                // 设置item的点击事件
                if (settleEntity.mCurrentPurType == 0) {
                    AppUtils.showShortToast("请先选择申购方式")
                    return
                }
                val purchaseGears =
                    adapter!!.getItem(position) as SharesPrePurchaseGears
                if (purchaseGears.isMore) {
                    showGearsDialog()
                } else {
                    if (purchaseGears.isDisable) {
                        AppUtils.showShortToast(purchaseGears.disableMsg)
                    } else {
                        (adapter as PurchaseCountRecyclerAdapter).selectItem(
                            position,
                            purchaseGears
                        )
                        settleEntity.mSelectedPrePurchaseGears = purchaseGears
                        if (!purchaseGears.isDisable) {
                            updateSettleAmounts()
                        } else {
                            settleEntity.mSelectedPrePurchaseGears = null
                        }
                    }
                }
            }
        })
        rv_shares_purchase_select_count.layoutManager = layoutManager
        rv_shares_purchase_select_count.isNestedScrollingEnabled = false
        rv_shares_purchase_select_count.adapter = countAdapter

        // The list starts empty. bindPrePurInfo fills it once data arrives.
        val data = mutableListOf<SharesPrePurchaseGears>()
        countAdapter.replaceData(data)
        bindClickListeners()
        tv_mCashSetRate.text = NumberUtils2.formatNumber(cashSetRate.toDouble(), 16)
        tv_mIpoAmountSetRate.text = NumberUtils2.formatNumber(ipoSetRate.toDouble(), 16)
        // Message 1 redraws both type cards from the latest prePurInfo, so their countdown and
        // cutoff texts follow the clock. It runs on the main thread because RefreshTask only posts
        // here.
        handler = object :
            Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                // 定时刷新申购方式的剩余时间
                if (msg.what == 1) {
                    val prePurEntity = prePurInfo
                    if (prePurEntity != null) {
                        updatePurTypeViews(prePurEntity)
                    }
                }
            }
        }
    }

    /**
     * Lazily creates the multiple dialog. Without a successful subscription it offers only the
     * current rate gear, marked selected, so mRateGears must be set by then (!!). With a
     * subscription it requires a group and then offers that group's list.
     */
    private fun showTimesDialog() {
        if (timesDialog == null) {
            timesDialog = ChooseIpoTimesDialog(this, this)
            timesDialog?.setCanceledOnTouchOutside(false)
        }
        if (!timesDialog!!.isShowing) {

            if (!settleEntity.mSubscribeStatus) {
                val gearsList = mutableListOf<SharesPrePurRateGears>()
                settleEntity.mRateGears!!.isSelected = true
                gearsList.add(
                    settleEntity.mRateGears!!
                )
                timesDialog?.setRateGearsList(gearsList)
            } else {
                if (settleEntity.mCurrentGroupRateGearsType == 0) {
                    AppUtils.showShortToast("请选择分组后再操作")
                    return
                } else if (settleEntity.mCurrentGroupRateGearsType == 1) {
                    timesDialog?.setRateGearsList(rateGearsGroupA)
                } else if (settleEntity.mCurrentGroupRateGearsType == 2) {
                    timesDialog?.setRateGearsList(rateGearsGroupB)
                }
            }
            timesDialog?.show()
        }
    }

    /**
     * Schedules the task to run at once and then every 1000 ms on the Timer's own thread.
     */
    private fun startTimer() {
        if (refreshTimer == null) {
            refreshTimer = Timer()
        }
        if (refreshTask == null) {
            refreshTask = RefreshTask()
        }
        refreshTimer!!.schedule(refreshTask, 0, 1000)
    }

    /**
     * Pending message 1 is removed first, so a tick already queued cannot redraw the cards after
     * stopping. Cancel and purge then end the timer, and the fields are nulled so that startTimer
     * builds new instances.
     */
    private fun stopTimer() {
        handler!!.removeMessages(1)
        if (refreshTask != null) {
            refreshTask?.cancel()
            refreshTask = null
        }
        if (refreshTimer != null) {
            refreshTimer?.cancel()
            refreshTimer?.purge()
            refreshTimer = null
        }
    }

    /**
     * Copies the stock and account identity into settleEntity and shows the balance, type cards,
     * tiers and reminders. It works out the subscribe status and the financing days, then clicks
     * one type card. That click goes through onClick to switchPurType, which selects and prices
     * the default tier, so the settle fields must be filled before it.
     */
    private fun bindPrePurInfo(item: SharesPrePurInfoEntity) {

        tv_stockName.text = item.sharesName
        tv_stockCode.text = item.stockCode
        tv_fundAccount.text = "香港市场-融资账户" + "(" + item.hkAccount.fundAccount + ")"
        settleEntity.id = item.id
        settleEntity.hkAccount = item.hkAccount
        settleEntity.singleHandSharesNum = item.singleHandSharesNum
        settleEntity.stockCode = item.stockCode
        settleEntity.stockName = item.sharesName
        settleEntity.declareUrl = item.declareUrl
        settleEntity.lastCancelTime = item.lastCancelTime

        // toPlainString avoids scientific notation before the split. For example, 12345.5 shows
        // "12,345." plus "50" (a single decimal digit is padded), a whole number shows "00", and
        // longer decimals are shown unchanged.
        val amount = item.hkAccount.amount.toPlainString()
        val amountList = amount.split(".")
        val amountInt = amountList[0]
        val amountIntBig = "$amountInt"
        val formattedIntegerPart: String =
            NumberUtils2.formatString(amountIntBig, 1)
        tv_amount_int.text = "$formattedIntegerPart."
        tv_amount_int.typeface = AppUtils.getDinTypeface()

        var amountDecimal = "00"
        if (amountList.size > 1) {
            amountDecimal = amountList[1]
            if (amountDecimal.length == 1) {
                amountDecimal += "0"
            }
        }
        tv_amount_decimal.text = amountDecimal
        tv_amount_decimal.typeface = AppUtils.getDinTypeface()

        updatePurTypeViews(item)

        tv_singleHandSharesNum.text = getString(
            R.string.dy_ipo_shares_purchase_select_count_tip,
            item.singleHandSharesNum.toString()
        )
        val data = item.purchaseGears
        countAdapter.replaceData(data)

        // Each reminder is followed by a newline, including the last one.
        var message = ""
        for (reminder in item.reminder) {
            message += "$reminder\n"
        }

        tv_shares_purchase_tip_msg.text = message

        // Subscribe status is true only when subscribeFlag is "Y", isSubscribe is true and status
        // is "SUCCESS". selectSubscribeRate runs after it because it uses that status to pick the
        // subscription's rate gear.
        val oneHandTested = item.subscribeFlag == "Y"
        val purTest = item.subscribe.isSubscribe
        val purStatus = item.subscribe.status
        settleEntity.mSubscribeStatus = (oneHandTested && purTest && purStatus == "SUCCESS")
        selectSubscribeRate()
        // With a subscription, the info line shows the allocation quota, the multiple and the
        // purpose quota from an HTML string resource. Otherwise the group row is hidden and the
        // rush rate gear becomes the rate.
        if (settleEntity.mSubscribeStatus) {
            val allocationQuota = item.subscribe.allocationQuota
            val mulriple = item.subscribe.mulriple
            val purposeQuota = item.subscribe.purposeQuota
            val allocationQuotaStr =
                NumberUtils2.formatNumber(allocationQuota.toDouble(), 16)
            val purposeQuotaStr =
                NumberUtils2.formatNumber(purposeQuota.toDouble(), 16)
            val tip = getString(
                R.string.dy_ipo_pur_ipo_set_group_times_tip,
                allocationQuotaStr,
                mulriple.toInt().toString(),
                purposeQuotaStr
            )
            tv_ipo_subscribe_info.text = Html.fromHtml(tip)
        } else {
            tv_ipo_pur_ipo_set_group_times_title.text = getString(
                R.string.dy_ipo_pur_ipo_set_times_title
            )
            ll_ipo_subscribe_group.visibility = View.GONE
            settleEntity.mRateGears = rushRateGears
        }
        // Only the exact value "N" disables financing days. Any other flag uses financing.day, so
        // financing must be present in that case.
        val financingTest = "N" != item.financingPurchaseFlag
        val financingDay = if (financingTest) item.financing.day else 0
        financingDays = financingDay.toBigDecimal()

        //隐藏部分功能
        tv_ipo_shares_purchase_select_type_title.text = getString(R.string.dy_ipo_shares_purchase_type)
        iv_cash_pur_select.setVisible(false)
        iv_ipo_pur_select.setVisible(false)

        // A detail with purchaseType 1 clicks the cash card and hides the financed one; anything
        // else does the reverse. performClick reaches onClick only if updatePurTypeViews attached
        // the listener, which happens only when that card was enabled.
        if (null != purchaseDetail && purchaseDetail!!.purchaseType == 1) {
            rl_cash_pur.performClick()
            rl_ipo_pur.setVisible(false)
        } else {
            rl_ipo_pur.performClick()
            rl_cash_pur.setVisible(false)
        }
    }

    /**
     * The shares code string and the optional serialized subscription detail are read before
     * loadData runs.
     */
    override fun initData() {
        settleEntity.sharesCode = intent.getStringExtra(EXTRA_SHARES_CODE).toString()
        val prePurInfo = intent.getSerializableExtra(EXTRA_PRE_PUR_INFO)
        if (null != prePurInfo) {
            purchaseDetail = prePurInfo as SharesPurchaseItemDetailEntity
        }
    }

    /**
     * The presenter gets this activity both as its view for the callbacks and as its lifecycle
     * provider.
     */
    override fun initPresenter() {
        presenter = IpoPurchaseSelectPresenter()
        presenter.lifeCycleProvider = this
        presenter.view = this
    }

    /**
     * The boolean argument is passed as true on every load from this screen.
     */
    override fun loadData() {
        val sharesCode: String = settleEntity.sharesCode
        presenter.loadPrePurchaseInfo(sharesCode, true)
    }

    override
    /**
     * When the submit screen reports RESULT_OK, that result is passed on to whoever launched this
     * screen and this screen closes.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (REQUEST_CODE == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    /**
     * Central click dispatch. The type cards and the financed tip get this listener from
     * updatePurTypeViews; the rest get it from bindClickListeners.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rl_cash_pur -> {
                switchPurType(1)
            }

            R.id.rl_ipo_pur -> {
                switchPurType(2)
            }

            R.id.ivBtnLeft -> {
                finish()
            }
            R.id.tv_pur_other_count -> {
                showGearsDialog()
            }
            R.id.tv_ipo_pur_tip -> {
                showTipDialog(getString(R.string.dy_ipo_pur_tip_dialog_content))
            }
            R.id.tv_set_ipo_times -> {
            }

            R.id.rl_select_ipo_times -> {
                showTimesDialog()
            }

            R.id.rl_ipo_pur_a_group -> {
                switchGroupRateType(1)
            }
            R.id.rl_ipo_pur_b_group -> {
                switchGroupRateType(2)
            }

            R.id.ll_purchase_settle -> {
                confirmPurchase()
            }

            R.id.bt_pur_next_step -> {
                submitPurchase()
            }

            // Reloads the filtered list and selects the tier flagged isMaxPur. filterGears flags
            // at most one tier, so at most one onGearsSelected call happens.
            R.id.mBtnMaxPurchase -> {
                loadGearsFromInfo()
                for (item in gearsList) {
                    if (item.isMaxPur) {
                        onGearsSelected(item, false)
                    }
                }
            }
            // Picks the first filtered tier. refreshGearsButtons enables this button only when
            // that tier is in group 1, is enabled and is one hand.
            R.id.mBtnOneHandAGroup -> {
                if (gearsList.isEmpty()) {
                    loadGearsFromInfo()
                }
                onGearsSelected(gearsList[0], false)
            }
            // Picks the first tier whose group header is 2. refreshGearsButtons enables this
            // button only when such a tier exists and is enabled.
            R.id.mBtnHeadBGroup -> {
                if (gearsList.isEmpty()) {
                    loadGearsFromInfo()
                }
                //默认选中
                val dataList = mutableListOf<SharesPrePurchaseGears>()
                gearsList.forEach {
                    if (it.groupHeaderId == 2L) {
                        dataList.add(it)
                    }
                }
                onGearsSelected(dataList[0], false)
            }
            // The button label decides the target page: the literal deposit label opens the
            // deposit page, and any other label opens customer service. The label itself comes
            // from string resources in showNotEnoughCashRemind and showGearRemind.
            R.id.mBtnRemind -> {
                run {
                    if (mBtnRemind.text == "去入金") {
                        WebActivity.start(
                            this,
                            "资金存入",
                            "https://h5.broker.example/app/index.html#/deposit/loading",
                            true
                        )
                        return@run
                    }
                    WebActivity.start(
                        this,
                        "联系客服",
                        "https://h5.broker.example/app/index.html#/support/customerService",
                        true
                    )
                }
            }
        }
    }

    /**
     * Stops the timer so no further redraw messages are queued once the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopTimer()
    }

    /**
     * 绑定点击事件
     */
    private fun bindClickListeners() {
        // Only fixed controls are wired here. The type-card listeners are attached in
        // updatePurTypeViews, depending on whether each card is enabled.
        ivBtnLeft.setOnClickListener(this)

        tv_pur_other_count.setOnClickListener(this)
        tv_set_ipo_times.setOnClickListener(this)
        rl_select_ipo_times.setOnClickListener(this)
        rl_ipo_pur_a_group.setOnClickListener(this)
        rl_ipo_pur_b_group.setOnClickListener(this)
        ll_purchase_settle.setOnClickListener(this)
        bt_pur_next_step.isEnabled = true
        bt_pur_next_step.setOnClickListener(this)

        mBtnMaxPurchase.setOnClickListener(this)
        mBtnOneHandAGroup.setOnClickListener(this)
        mBtnHeadBGroup.setOnClickListener(this)
        mBtnRemind.setOnClickListener(this)

    }

    /**
     * Runs on the Timer thread and only posts message 1, so the view changes happen on the main
     * thread in the handler.
     */
    inner class RefreshTask : TimerTask() {
        override fun run() {
            val message = handler!!.obtainMessage(1)
            handler!!.sendMessage(message)
        }
    }

    /**
     * Renders normal tier rows and the more entry through two item types. selectedPosition
     * remembers the last selected index so that repeated selections can be skipped.
     */
    inner class PurchaseCountRecyclerAdapter(dataList: MutableList<SharesPrePurchaseGears>) :
        BaseMultiItemQuickAdapter<SharesPrePurchaseGears, BaseViewHolder>(dataList) {

        /**
         * -1 means nothing is selected, so a selectItem for any real position proceeds.
         */
        private var selectedPosition = -1

        init {
            addItemType(SharesPrePurchaseGears.ITEM_VIEW, R.layout.item_shares_purchase_count);
            addItemType(SharesPrePurchaseGears.MORE_VIEW, R.layout.item_shares_purchase_count_more);

            selectedPosition = -1
        }

        /**
         * Only normal tier rows are bound; the more layout needs no data.
         */
        override fun convert(helper: BaseViewHolder?, item: SharesPrePurchaseGears?) {
            if (item == null || helper == null) {
                return
            }

            when (helper.itemViewType) {
                SharesPrePurchaseGears.ITEM_VIEW -> {
                    bindGears(helper, item)
                }

                SharesPrePurchaseGears.MORE_VIEW -> {

                }
            }
        }

        /**
         * Selected tiers get the checked background, the selected icon and blue text. Disabled
         * tiers drop to half alpha, hide the amount and unit and show their disable message
         * instead. The amount uses NumberUtils2 for both the number and its Chinese unit.
         */
        private fun bindGears(helper: BaseViewHolder, gears: SharesPrePurchaseGears) {
            val defaultTextColor = ContextCompat.getColor(mContext, R.color._3D4A5B)
            var textColor = defaultTextColor
            val bgResId: Int
            val iconResId: Int

            if (gears.isSelected) {
                bgResId = R.drawable.bg_shape_shares_purchase_type_checked
                iconResId = R.mipmap.ico_selected
                textColor = ContextCompat.getColor(mContext, R.color._4C8DF7)
            } else {
                bgResId = R.drawable.bg_shape_shares_purchase_type_unchecked
                iconResId = R.mipmap.ico_unselected
            }

            var alpha = 1.0f
            var disable = false

            if (gears.isDisable) {
                disable = true
                alpha = 0.5f
            }

            helper.setVisible(R.id.ll_amount_unit, !disable)
            helper.setVisible(R.id.tv_item_tip_msg, disable)
            helper.setText(R.id.tv_item_tip_msg, gears.disableMsg)

            helper.setAlpha(R.id.rl_shares_purchase_count, alpha)
            helper.setBackgroundRes(R.id.rl_shares_purchase_count, bgResId)

            helper.setImageResource(R.id.iv_shares_purchase_count_icon, iconResId)
            helper.setTextColor(R.id.tv_handNum, textColor)
            helper.setTextColor(R.id.tv_sharesPurchaseAmount, textColor)
            helper.setTextColor(R.id.tv_sharesPurchaseAmountUnit, textColor)
            helper.setBackgroundColor(R.id.v_unit_indicator, textColor)
            helper.setTextColor(R.id.tv_shares_purchase_amount_unit, textColor)

            helper.setText(R.id.tv_handNum, "${gears.handNum}手")

            val amountBigDecimal = gears.sharesPurchaseAmount

            helper.setText(
                R.id.tv_sharesPurchaseAmount,
                NumberUtils2.formatNumber(amountBigDecimal.toDouble(), 16)
            )

            helper.setText(
                R.id.tv_shares_purchase_amount_unit,
                NumberUtils2.toChineseUnit(amountBigDecimal)
            )
        }

        /**
         * The list is replaced without a notify. Callers follow with selectItem, whose
         * notifyDataSetChanged redraws it, which is why they first reset the selected position to
         * -1.
         */
        fun setDataList(data: MutableList<SharesPrePurchaseGears>) {
            mData = data
        }

        fun setSelectedPosition(position: Int) {
            selectedPosition = position
        }

        /**
         * The same position as last time does nothing. A disabled item only triggers a redraw and
         * keeps the old position. Otherwise every row is unselected, the item is marked, the list
         * redraws and the position is stored.
         */
        fun selectItem(position: Int, item: SharesPrePurchaseGears) {
            if (position == selectedPosition) {
                return
            }

            if (item.isDisable) {
                notifyDataSetChanged()
                return
            }

            val itemList = getData()
            for (bean in itemList) {
                bean.isSelected = false
            }

            item.isSelected = true
            notifyDataSetChanged()
            selectedPosition = position
        }
    }

    /**
     * With a successful subscription, picks the rate gear whose group and multiple equal the
     * subscription's (a later match replaces an earlier one). It also keeps the first
     * RUSH_PURCHASE gear for the no-subscription case.
     */
    private fun selectSubscribeRate() {
        prePurInfo?.let { info ->
            info.rateGears?.let { gearsList ->
                gearsList.forEach { item ->
                    if (settleEntity.mSubscribeStatus) {
                        // 有认购资金使用认购档位，无申购资金使用抢购档位
                        if (prePurInfo?.subscribe?.group == item.group &&
                            prePurInfo?.subscribe?.mulriple == item.multiple
                        ) {
                            settleEntity.mRateGears = item
                        }
                    }
                    if ("RUSH_PURCHASE" == item.purchaseType && rushRateGears == null) {
                        rushRateGears = item
                    }
                }
            }
        }
    }

    /**
     * Same subscription match as selectSubscribeRate, but the multiples are compared as Double
     * values rather than with equals, and the rush gear is not touched.
     */
    private fun selectSubscribeMultiple() {
        prePurInfo?.let { info ->
            info.rateGears?.let { gearsList ->
                gearsList.forEach { item ->
                    if (settleEntity.mSubscribeStatus) {
                        if (prePurInfo?.subscribe?.group == item.group &&
                            prePurInfo?.subscribe?.mulriple?.toDouble() == item.multiple.toDouble()
                        ) {
                            settleEntity.mRateGears = item
                        }
                    }
                }
            }
        }
    }

    // 申购方式 1：现金申购，2：融资申购
    private fun switchPurType(purType: Int) {

        // Re-clicking the active card does nothing. Otherwise it clears the reminder, re-enables
        // the quick buttons and unchecks the old card. It then stores and checks the new type and
        // applies a default tier.
        if (settleEntity.mCurrentPurType == purType) {
            return
        }
        val beforePurType = settleEntity.mCurrentPurType
        mRlRemindPart.setVisible(false)
        resetQuickSelectionEnabled()

        //之前的清理
        if (beforePurType == 1) {
            updateCashPurType(false)
        } else if (beforePurType == 2) {
            updateIpoPurType(false)
        }
        settleEntity.cleanCurrentGroupRateGearsType()

        // The footer shows the stored total, which is still the previous type's figure until a new
        // tier is priced.
        val amount = NumberUtils2.formatNumber(settleEntity.mPurTotalCharge.toDouble(), 16)
        tv_bottom_total_amount.text = getString(R.string.dy_ipo_pur_amount, amount)

        tv_ipo_times.text = ""

        countAdapter.setSelectedPosition(-1)
        settleEntity.mCurrentPurType = purType

        if (settleEntity.mCurrentPurType == 1) {
            updateCashPurType(true)
        } else if (settleEntity.mCurrentPurType == 2) {
            updateIpoPurType(true)
        }
        // applySelectedGears returns false only for financed mode without a rush gear. In that
        // case only settleEntity's type is restored; the card visuals set above are not restored.
        if (!applySelectedGears()) {
            settleEntity.mCurrentPurType = beforePurType
        }
    }

    /**
     * Styles the cash card, shows the tier panel and the cash tip when it is checked. In both
     * states it hides the multiple row and the appointment block, which belong to financed mode.
     */
    private fun updateCashPurType(checked: Boolean) {
        val bgResId: Int
        val iconResId: Int
        val textColor: Int

        if (checked) {
            bgResId = R.drawable.bg_shape_shares_purchase_type_checked
            iconResId = R.mipmap.ico_selected
            textColor = ContextCompat.getColor(this, R.color._4C8DF7)

            ll_purchase_gears_select.visibility = View.VISIBLE
            tv_dy_ipo_shares_purchase_select_tip.text = getString(R.string.dy_ipo_shares_purchase_select_cash_tip)
        } else {
            bgResId = R.drawable.bg_shape_shares_purchase_type_unchecked
            iconResId = R.mipmap.ico_unselected
            textColor = ContextCompat.getColor(this, R.color._3D4A5B)

            ll_purchase_gears_select.visibility = View.GONE
        }
        rl_select_ipo_times.visibility = View.GONE
        mLlAppointmentInformation.setVisible(false)
        rl_cash_pur.setBackgroundResource(bgResId)
        tv_cash_pur_title.setTextColor(textColor)
        tv_cash_pur_tip.setTextColor(textColor)
        iv_cash_pur_select.setImageResource(iconResId)
    }

    @SuppressLint("SetTextI18n")
    private fun updateIpoPurType(checked: Boolean) {
        val bgResId: Int
        val iconResId: Int
        val textColor: Int

        if (checked) {
            bgResId = R.drawable.bg_shape_shares_purchase_type_checked
            iconResId = R.mipmap.ico_selected
            textColor = ContextCompat.getColor(this, R.color._4C8DF7)

            ll_purchase_gears_select.visibility = View.VISIBLE

            if (!settleEntity.mSubscribeStatus) {
                settleEntity.mRateGears = rushRateGears

                rl_select_ipo_times.visibility = View.VISIBLE

                mLlAppointmentInformation.setVisible(false)
                settleEntity.mRateGears?.let {
                    tv_ipo_times.text = getString(R.string.dy_ipo_pur_ipo_times, it.multiple.toInt().toString())
                }
            } else {
                settleEntity.mRateGears = rushRateGears

                rl_select_ipo_times.visibility = View.GONE

                mLlAppointmentInformation.setVisible(true)
                mTvAppointmentPurchaseAmount.text = "${
                    NumberUtils2.formatNumber(
                        prePurInfo?.subscribe?.purposeQuota?.toDouble()!!,
                        32
                    )
                }港元"

                mTvAppointmentAmount.text = "${
                    NumberUtils2.formatNumber(
                        prePurInfo?.subscribe?.allocationQuota?.toDouble()!!,
                        32
                    )
                }港元"

                mTvAppointmentMultiple.text = "${prePurInfo?.subscribe?.mulriple}倍"
                mTvAppointmentGroup.text = if ("A" == prePurInfo?.subscribe?.group) "甲组" else "乙组"

                mRemindContent.text =
                    getString(R.string.dy_ipo_shares_purchase_tip_content, prePurInfo?.subscribeLastPurchaseTime)

                applyDefaultGears()
            }
            tv_dy_ipo_shares_purchase_select_tip.text = getString(R.string.dy_ipo_shares_purchase_select_tip)
        } else {
            bgResId = R.drawable.bg_shape_shares_purchase_type_unchecked
            iconResId = R.mipmap.ico_unselected
            textColor = ContextCompat.getColor(this, R.color._3D4A5B)

            ll_purchase_gears_select.visibility = View.GONE
        }
        ll_set_ipo_rate.visibility = View.GONE
        rl_ipo_pur.setBackgroundResource(bgResId)
        tv_ipo_pur_title.setTextColor(textColor)
        tv_ipo_pur_tip.setTextColor(textColor)
        iv_ipo_pur_select.setImageResource(iconResId)
    }

    /**
     * Checked or unchecked styling for the group A button.
     */
    private fun updateGroupAButton(checked: Boolean) {
        val bgResId: Int
        val iconResId: Int
        val textColor: Int

        if (checked) {
            bgResId = R.drawable.bg_shape_shares_purchase_type_checked
            iconResId = R.mipmap.ico_selected
            textColor = ContextCompat.getColor(this, R.color._4C8DF7)
        } else {
            bgResId = R.drawable.bg_shape_shares_purchase_type_unchecked
            iconResId = R.mipmap.ico_unselected
            textColor = ContextCompat.getColor(this, R.color._3D4A5B)
        }

        rl_ipo_pur_a_group.setBackgroundResource(bgResId)
        tv_ipo_pur_a_group_text.setTextColor(textColor)
        tv_ipo_pur_a_group_icon.setImageResource(iconResId)
    }

    /**
     * Checked or unchecked styling for the group B button.
     */
    private fun updateGroupBButton(checked: Boolean) {
        val bgResId: Int
        val iconResId: Int
        val textColor: Int

        if (checked) {
            bgResId = R.drawable.bg_shape_shares_purchase_type_checked
            iconResId = R.mipmap.ico_selected
            textColor = ContextCompat.getColor(this, R.color._4C8DF7)
        } else {
            bgResId = R.drawable.bg_shape_shares_purchase_type_unchecked
            iconResId = R.mipmap.ico_unselected
            textColor = ContextCompat.getColor(this, R.color._3D4A5B)
        }

        rl_ipo_pur_b_group.setBackgroundResource(bgResId)
        tv_ipo_pur_b_group_text.setTextColor(textColor)
        tv_ipo_pur_b_group_icon.setImageResource(iconResId)
    }

    // 分组 0：未选择，1：甲组，2：乙组
    private fun switchGroupRateType(group: Int) {

        // Re-selecting the same group does nothing. Otherwise the old button is unchecked, the
        // rate is cleared, the tier panel is hidden and the footer is reset. The new group is
        // stored and checked, the multiple row is shown only for a real group (1 or 2), and both
        // rate lists lose their selection so the dialog opens clean.
        if (settleEntity.mCurrentGroupRateGearsType == group) {
            return
        }
        val beforeGearsGroup = settleEntity.mCurrentGroupRateGearsType
        val currentGearsGroup = group

        //之前的清理
        if (beforeGearsGroup == 1) {
            updateGroupAButton(false)
        } else if (beforeGearsGroup == 2) {
            updateGroupBButton(false)
        }

        settleEntity.cleanRateGears()

        tv_ipo_times.text = ""
        ll_purchase_gears_select.visibility = View.GONE
        val amount = NumberUtils2.formatNumber(settleEntity.mPurTotalCharge.toDouble(), 16)
        tv_bottom_total_amount.text = getString(R.string.dy_ipo_pur_amount, amount)

        settleEntity.mCurrentGroupRateGearsType = currentGearsGroup
        if (currentGearsGroup == 1) {
            updateGroupAButton(true)
        } else if (currentGearsGroup == 2) {
            updateGroupBButton(true)
        }

        val selectVisibility = if (settleEntity.mCurrentGroupRateGearsType == 0) {
            View.GONE
        } else {
            View.VISIBLE
        }
        rl_select_ipo_times.visibility = selectVisibility

        resetRateSelections(rateGearsGroupA)
        resetRateSelections(rateGearsGroupB)
    }

    private fun resetRateSelections(gears: MutableList<SharesPrePurRateGears>) {
        for (item in gears) {
            item.resetSelect()
        }
    }

    /**
     * Default tier choice after a type switch. Cash rebuilds the list and selects the tier
     * matching the existing hand count (index 0 if none). Financed mode without a subscription
     * needs a rush gear and does the same with the rush rate. Financed mode with a subscription
     * was already handled by updateIpoPurType, so it only returns true.
     */
    private fun applySelectedGears(): Boolean {

        when (settleEntity.mCurrentPurType) {
            1 -> {
                if (prePurInfo != null && null != prePurInfo!!.purchaseGears) {
                    val gearsList = buildGearsList(prePurInfo!!.purchaseGears)
                    countAdapter.setDataList(gearsList)
                    // Keeps the last index flagged isSelected. buildGearsList flags tiers whose
                    // hand count equals the existing buyHandCount; for example, an existing 3-hand
                    // subscription at index 2 selects index 2.
                    var selected = 0
                    for (i in 0 until gearsList.size) {
                        if (gearsList[i].isSelected) {
                            selected = i
                        }
                    }
                    countAdapter.selectItem(selected, gearsList[selected])
                    settleEntity.mSelectedPrePurchaseGears = gearsList[selected]
                    rv_shares_purchase_select_count.scrollToPosition(selected)
                    refreshGearsButtons(false, false, false)
                    val selectedPrePurchaseGears = settleEntity.mSelectedPrePurchaseGears

                    if (selectedPrePurchaseGears != null) {
                        if (!selectedPrePurchaseGears.isDisable) {
                            updateSettleAmounts()
                        } else {
                            settleEntity.mSelectedPrePurchaseGears = null
                        }
                    }
                }
            }
            2 -> {

                // Returning false tells switchPurType to restore the previous type, because
                // financed pricing needs a rate gear.
                if (!settleEntity.mSubscribeStatus) {
                    if (null == rushRateGears) {
                        AppUtils.showShortToast("默认倍数不存在，请选择现金申购")
                        return false
                    }
                    if (prePurInfo != null && null != prePurInfo!!.purchaseGears) {

                        val gearsList = buildGearsList(prePurInfo!!.purchaseGears)

                        settleEntity.mRateGears = rushRateGears
                        countAdapter.setDataList(gearsList)
                        val oneHandTested = prePurInfo!!.oneHandFlag == "Y"

                        var selected = 0
                        for (i in 0 until gearsList.size) {
                            if (gearsList[i].isSelected) {
                                selected = i
                            }
                        }
                        countAdapter.selectItem(selected, gearsList[selected])
                        settleEntity.mSelectedPrePurchaseGears = gearsList[selected]
                        rv_shares_purchase_select_count.scrollToPosition(selected)

                        refreshGearsButtons(true, oneHandTested, false)

                        val selectedPrePurchaseGears = settleEntity.mSelectedPrePurchaseGears

                        if (selectedPrePurchaseGears != null) {
                            if (!selectedPrePurchaseGears.isDisable) {
                                updateSettleAmounts()
                            } else {
                                settleEntity.mSelectedPrePurchaseGears = null
                            }
                        }
                    }
                }
            }
        }
        return true
    }

    /**
     * Marks up to maxGearsCount tiers for the inline list, changing the given objects in place. It
     * clears the old flags, assigns a group by the threshold and applies the rules for the current
     * type: cash checks only for a cash shortfall. Financed mode also blocks tiers above the rate
     * quota, above the subscription's purpose quota (needs customer service), outside the current
     * group, or below the existing hand count. Later rules overwrite disableMsg, so the last
     * failing rule's text is shown.
     */
    private fun buildGearsList(gearsList: List<SharesPrePurchaseGears>): MutableList<SharesPrePurchaseGears> {

        val prevIpoAmount: BigDecimal? = prePurInfo?.groupThreshold // 抢购档位组别判断范围

        var newPrePurGears = mutableListOf<SharesPrePurchaseGears>()

        val dataCount = gearsList.size

        var count = 0
        // Group comes from the current rate gear and defaults to "A" when no rate is chosen.
        val group = settleEntity.mRateGears?.group ?: "A"
        Log.e("resetGearsList->group:", group)

        for (index in gearsList.indices) {
            if (index >= gearsList.size) {
                break
            }
            if (count >= maxGearsCount) {
                break
            }

            val gears = gearsList[index]
            gears.isMaxPur = false
            gears.isSelected = false
            gears.isDisable = false
            gears.isNotEnoughCash = false
            gears.disableMsg = ""
            gears.isMore = false
            gears.isNeedContactCustomerService = false

            // Amounts up to and including the threshold are group 1. For example, with a threshold
            // of 5,000,000, a tier of exactly 5,000,000 is group 1 and 5,000,001 is group 2.
            if (gears.sharesPurchaseAmount <= prevIpoAmount) {
                gears.groupText = getString(R.string.dy_ipo_pur_group_first)
                gears.groupHeaderId = 1L
            } else {
                gears.groupText = getString(R.string.dy_ipo_pur_group_second)
                gears.groupHeaderId = 2L
            }

            // A positive shortfall means the account balance cannot cover this tier under the
            // current type and rate.
            val requiredNum = calcRequiredAmount(gears.sharesPurchaseAmount)

            if (settleEntity.mCurrentPurType == 1) {
                if (requiredNum > BigDecimal.ZERO) {
                    gears.isDisable = true
                    gears.isNotEnoughCash = true
                    gears.disableMsg = getString(
                        R.string.dy_ipo_pur_need_amount,
                        NumberUtils2.formatNumber(requiredNum.toDouble(), 16)
                    )
                }
                val buyHandCount = purchaseDetail?.buyHandCount

                if (buyHandCount != null && buyHandCount == gears.handNum) {
                    gears.isSelected = true
                }
                newPrePurGears.add(gears)
                count++

            } else {
                if (requiredNum > BigDecimal.ZERO) {
                    gears.isDisable = true
                    gears.isNotEnoughCash = true
                    gears.disableMsg = getString(
                        R.string.dy_ipo_pur_need_amount,
                        NumberUtils2.formatNumber(requiredNum.toDouble(), 16)
                    )
                }
                if (gears.sharesPurchaseAmount > settleEntity.mRateGears?.purchaseQuota) {
                    gears.isDisable = true
                    gears.disableMsg = getString(R.string.dy_ipo_pur_count_out_of_purchase_amount)
                }
                if (settleEntity.mSubscribeStatus) {
                    val purchaseQuota = prePurInfo!!.subscribe.purposeQuota
                    if (gears.sharesPurchaseAmount > purchaseQuota) {
                        gears.isDisable = true
                        gears.isNeedContactCustomerService = true
                        gears.disableMsg = getString(R.string.dy_ipo_pur_count_out_of_group)
                    }
                }
                // 不属于当前分组的档位禁用
                if (group == "B" && gears.groupHeaderId == 1L || group == "A" && gears.groupHeaderId == 2L) {
                    gears.isDisable = true
                    gears.disableMsg = getString(R.string.dy_ipo_pur_count_out)
                }

                val buyHandCount = purchaseDetail?.buyHandCount

                // A tier smaller than the existing subscription cannot be chosen. For example, an
                // existing 3 hands disables the 1- and 2-hand tiers, overriding any earlier
                // message.
                if (buyHandCount != null && buyHandCount > gears.handNum) {
                    // 不能选比原申购更少的手数
                    gears.isDisable = true
                    gears.disableMsg = getString(R.string.dy_ipo_pur_count_cannot_smaller)
                }
                if (buyHandCount != null && buyHandCount == gears.handNum) {
                    gears.isSelected = true
                }

                newPrePurGears.add(gears)
                count++
            }
        }

        // The more entry is an empty tier flagged isMore. Tapping it opens the full gear dialog
        // instead of selecting it.
        if (dataCount > maxGearsCount
        ) {
            val gears = SharesPrePurchaseGears()
            gears.isMore = true
            newPrePurGears.add(gears)
        }

        Log.e("newPrePurGears", newPrePurGears.toString())

        return newPrePurGears
    }

    /**
     * Same financed-mode rules as buildGearsList, applied whatever the type is and with no
     * cash-only branch. The inline cap is raised by gearsOffset. For example, a cap of 6 and an
     * offset of 4 show up to 10 tiers, with a more entry only when there are more than 10.
     * Out-of-group tiers here use the out-of-group text.
     */
    private fun buildGearsListWithOffset(gearsList: List<SharesPrePurchaseGears>, gearsOffset: Int):  MutableList<SharesPrePurchaseGears> {
        val prevIpoAmount: BigDecimal? = prePurInfo?.groupThreshold // 抢购档位组别判断范围

        var newPrePurGears = mutableListOf<SharesPrePurchaseGears>()

        val dataCount = gearsList.size

        var count = 0
        val group = settleEntity.mRateGears?.group ?: "A"
        Log.e("resetGearsList->group:", group)

        for (index in gearsList.indices) {
            if (index >= gearsList.size) {
                break
            }
            if (count >= maxGearsCount + gearsOffset) {
                break
            }

            val gears = gearsList[index]
            gears.isMaxPur = false
            gears.isSelected = false
            gears.isDisable = false
            gears.isNotEnoughCash = false
            gears.disableMsg = ""
            gears.isMore = false
            gears.isNeedContactCustomerService = false

            if (gears.sharesPurchaseAmount <= prevIpoAmount) {
                gears.groupText = getString(R.string.dy_ipo_pur_group_first)
                gears.groupHeaderId = 1L
            } else {
                gears.groupText = getString(R.string.dy_ipo_pur_group_second)
                gears.groupHeaderId = 2L
            }

            val buyHandCount = purchaseDetail?.buyHandCount

            if (buyHandCount != null && buyHandCount > gears.handNum) {
                // 不能选比原申购更少的手数
                gears.isDisable = true
                gears.disableMsg = getString(R.string.dy_ipo_pur_count_cannot_smaller)
            }
            if (buyHandCount != null && buyHandCount == gears.handNum) {
                gears.isSelected = true
            }

            val requiredNum = calcRequiredAmount(gears.sharesPurchaseAmount)
            if (requiredNum > BigDecimal.ZERO) {
                gears.isDisable = true
                gears.isNotEnoughCash = true
                gears.disableMsg = getString(
                    R.string.dy_ipo_pur_need_amount,
                    NumberUtils2.formatNumber(requiredNum.toDouble(), 16)
                )
            }
            if (gears.sharesPurchaseAmount > settleEntity.mRateGears?.purchaseQuota) {
                gears.isDisable = true
                gears.disableMsg = getString(R.string.dy_ipo_pur_count_out_of_purchase_amount)
            }
            if (settleEntity.mSubscribeStatus) {
                val purchaseQuota = prePurInfo!!.subscribe.purposeQuota
                if (gears.sharesPurchaseAmount > purchaseQuota) {
                    gears.isDisable = true
                    gears.isNeedContactCustomerService = true
                    gears.disableMsg = getString(R.string.dy_ipo_pur_count_out_of_group)
                }
            }
            // 不属于当前分组的档位禁用
            if (group == "B" && gears.groupHeaderId == 1L || group == "A" && gears.groupHeaderId == 2L) {
                gears.isDisable = true
                gears.disableMsg = getString(R.string.dy_ipo_pur_count_out_of_group)
            }

            newPrePurGears.add(gears)
            count++
        }

        if (dataCount > maxGearsCount + gearsOffset
        ) {
            val gears = SharesPrePurchaseGears()
            gears.isMore = true
            newPrePurGears.add(gears)
        }
        Log.e("newPrePurGears", newPrePurGears.toString())
        return newPrePurGears
    }


    /**
     * Prepares the tiers for the dialog and the quick buttons on a deep copy. It applies the same
     * blocking rules as the builders (with the dialog variants of the group messages) and looks
     * for the largest affordable tier to flag as the maximum. The list must not be empty, because
     * the final step reads the stored index and oneHandFlag checks index 0.
     */
    private fun filterGears(gears: List<SharesPrePurchaseGears>): MutableList<SharesPrePurchaseGears> {
        val newPrePurGears = mutableListOf<SharesPrePurchaseGears>()

        val availableAmount = prePurInfo?.hkAccount?.amount
        val serviceCharge = prePurInfo!!.handlingCharge
        val prevIpoAmount: BigDecimal? = prePurInfo?.groupThreshold // 抢购档位组别判断范围

        val buyHandCount = purchaseDetail?.buyHandCount
        var maxPursIndex = 0

        // Cash budget example: a balance of 10,000 and a handling charge of 100 leave 9,900. Tiers
        // of 3,000, 6,000 and 12,000 flag the 6,000 tier as the maximum, and the 12,000 tier is
        // disabled with a shortfall of 2,100.
        val availableMinusChargeAmount = availableAmount!!.subtract(serviceCharge)

        val group = settleEntity.mRateGears?.group ?: "A"

        gears.forEachIndexed { index, item ->
            item.isMaxPur = false
            item.isSelected = false
            item.isDisable = false
            item.isNotEnoughCash = false
            item.isNeedContactCustomerService = false
            item.disableMsg = ""
            item.maxPurTipText = ""

            if (item.sharesPurchaseAmount <= prevIpoAmount) {
                item.groupText = getString(R.string.dy_ipo_pur_group_first)
                item.groupHeaderId = 1L
            } else {
                item.groupText = getString(R.string.dy_ipo_pur_group_second)
                item.groupHeaderId = 2L
            }

            val requiredNum = calcRequiredAmount(item.sharesPurchaseAmount)

            if (settleEntity.mCurrentPurType == 1) {

                if (null != buyHandCount && buyHandCount > item.handNum) {
                    item.isDisable = true
                    item.disableMsg =
                        getString(R.string.dy_ipo_pur_count_cannot_smaller)
                }
                //find max
                if (item.sharesPurchaseAmount <= availableMinusChargeAmount && gears[maxPursIndex].sharesPurchaseAmount < item.sharesPurchaseAmount) {
                    maxPursIndex = index
                } else if (requiredNum > BigDecimal.ZERO) {
                    item.isDisable = true
                    item.isNotEnoughCash = true
                    item.disableMsg = getString(
                        R.string.dy_ipo_pur_need_amount,
                        NumberUtils2.formatNumber(requiredNum.toDouble(), 16)
                    )
                }
            } else {
                if (requiredNum > BigDecimal.ZERO) {
                    item.isDisable = true
                    item.isNotEnoughCash = true
                    item.disableMsg = getString(
                        R.string.dy_ipo_pur_need_amount,
                        NumberUtils2.formatNumber(requiredNum.toDouble(), 16)
                    )
                }
                if (item.sharesPurchaseAmount > settleEntity.mRateGears?.purchaseQuota) {
                    item.isDisable = true
                    item.disableMsg = getString(R.string.dy_ipo_pur_count_out_of_purchase_amount)
                }
                if (settleEntity.mSubscribeStatus) {
                    val purchaseQuota = prePurInfo!!.subscribe.purposeQuota
                    if (item.sharesPurchaseAmount > purchaseQuota) {
                        item.isDisable = true
                        item.isNeedContactCustomerService = true
                        item.disableMsg = getString(R.string.dy_ipo_pur_count_out_of_group_dialog)
                    }
                }
                // 不属于当前分组的档位禁用
                if (group == "B" && item.groupHeaderId == 1L || group == "A" && item.groupHeaderId == 2L) {
                    item.isDisable = true
                    item.disableMsg = getString(R.string.dy_ipo_pur_count_out_of_group_dialog)
                }

                if (null != buyHandCount && buyHandCount > item.handNum) {
                    item.isDisable = true
                    item.disableMsg =
                        getString(R.string.dy_ipo_pur_count_cannot_smaller)
                }
                //find max
                if (requiredNum <= BigDecimal.ZERO
                    && gears[maxPursIndex].sharesPurchaseAmount < item.sharesPurchaseAmount && !item.isDisable
                    && if (settleEntity.mSubscribeStatus) {
                        when {
                            "A" == group -> item.groupHeaderId == 1L
                            "B" == group -> item.groupHeaderId == 2L
                            else -> false
                        }
                    } else {
                        item.sharesPurchaseAmount < settleEntity.mRateGears?.purchaseQuota
                    }
                ) {
                    maxPursIndex = index
                }
            }
            newPrePurGears.add(item)
        }

        // The index starts at 0 and may never move, so it is checked again before flagging. An
        // unaffordable first tier gets no maximum mark.
        if (settleEntity.mCurrentPurType == 1) {
            if (gears[maxPursIndex].sharesPurchaseAmount <= availableMinusChargeAmount) {
                gears[maxPursIndex].isMaxPur = true
                gears[maxPursIndex].maxPurTipText =
                    getString(R.string.dy_ipo_pur_cash_max)
            }
        } else {
            if (!gears[maxPursIndex].isDisable
                && calcRequiredAmount(gears[maxPursIndex].sharesPurchaseAmount) <= BigDecimal.ZERO
            ) {
                gears[maxPursIndex].isMaxPur = true
                gears[maxPursIndex].maxPurTipText =
                    getString(R.string.dy_ipo_pur_ipo_max)
            }
            // When one-hand purchase is flagged "N", a first tier of one hand is blocked in
            // financed mode.
            if ("N" == prePurInfo!!.oneHandFlag && newPrePurGears[0].handNum == 1) {
                newPrePurGears[0].isDisable = true
                newPrePurGears[0].disableMsg =
                    getString(R.string.dy_ipo_pur_tip_support_one_hand)
            }
        }
        return newPrePurGears
    }

    /*回显-现金申购，IPO申购*/
    private fun updatePurTypeViews(item: SharesPrePurInfoEntity) {
        // Redraws both type cards from the entity and the clock. The cash card is disabled after
        // the internet cutoff. It is fully shown with a countdown when the balance covers the
        // first tier plus the handling charge, and otherwise stays enabled but faded with no tip.
        // It reads purchaseGears[0], so at least one tier must exist.
        var cashTypeBgResId = R.drawable.bg_shape_shares_purchase_type_unchecked
        val cashTypeTipText: String
        var cashTypeIconResId = R.mipmap.ico_unselected
        var cashTypeTextColor = ContextCompat.getColor(this, R.color._3D4A5B)
        var cashTypeTipTextColor = ContextCompat.getColor(this, R.color._F28900)
        var cashTypeAlpha = 0.5f
        var cashTypeTipAlpha = 1.0f

        val cashTypeViewEnable: Boolean

        val cutOffTime = item.internetCutofftime
        val cashTypeEndTime = AppUtils.parseDateTimeToMillis(cutOffTime)
        val currentTimeMillis = System.currentTimeMillis()

        val amountBigDecimal = item.hkAccount.amount
        val baseSubmitBigDecimal = item.purchaseGears[0].sharesPurchaseAmount

        if (currentTimeMillis > cashTypeEndTime) {
            // timeout
            cashTypeTipText = getString(
                R.string.dy_ipo_shares_purchase_timeout,
                AppUtils.formatMonthDayMinuteFromMillis(cashTypeEndTime.toString())
            )
            cashTypeViewEnable = false
        } else {
            // Example: a balance of 5,000, a first tier of 4,950 and a charge of 100 give 5,050,
            // which is above the balance, so the card stays faded with an empty tip.
            val maxAmountToSubmit = baseSubmitBigDecimal + item.handlingCharge
            if (amountBigDecimal >= maxAmountToSubmit) {
                cashTypeTipTextColor = ContextCompat.getColor(this, R.color._3D4A5B)
                cashTypeTipText = getString(
                    R.string.dy_ipo_shares_purchase_to_end,
                    AppUtils.formatDurationShort(currentTimeMillis, cashTypeEndTime)
                )

                if (settleEntity.mCurrentPurType == 1) {
                    cashTypeTextColor = ContextCompat.getColor(this, R.color._4C8DF7)
                    cashTypeTipTextColor = cashTypeTextColor
                    cashTypeBgResId = R.drawable.bg_shape_shares_purchase_type_checked
                    cashTypeIconResId = R.mipmap.ico_selected
                } else {
                    cashTypeBgResId = R.drawable.bg_shape_shares_purchase_type_unchecked
                    cashTypeIconResId = R.mipmap.ico_unselected
                }

                cashTypeAlpha = 1.0f
                cashTypeTipAlpha = 0.6f
            } else {
                // not enough money
                cashTypeTipText = ""
            }
            cashTypeViewEnable = true
        }

        // setOnClickListener also makes the view clickable again, so the listener is attached only
        // in the enabled case, after clickability is set.
        rl_cash_pur.isClickable = cashTypeViewEnable
        if (cashTypeViewEnable) {
            rl_cash_pur.setOnClickListener(this)
        }
        rl_cash_pur.alpha = cashTypeAlpha
        rl_cash_pur.setBackgroundResource(cashTypeBgResId)
        tv_cash_pur_title.setTextColor(cashTypeTextColor)
        tv_cash_pur_tip.text = cashTypeTipText
        tv_cash_pur_tip.setTextColor(cashTypeTipTextColor)
        tv_cash_pur_tip.alpha = cashTypeTipAlpha
        iv_cash_pur_select.setImageResource(cashTypeIconResId)


        val ipoPurBgResId: Int
        var ipoPurTipText: String
        var ipoPurIconResId: Int
        var ipoPurTextColor: Int
        var ipoPurTipTextColor: Int
        var ipoPurAlpha: Float
        var ipoPurTipAlpha: Float
        var ipoPurViewEnable: Boolean
        var ipoPurTipViewEnable: Boolean

        val ipoCutOffTime = item.financing.cutofftime
        val ipoPurEndTime = AppUtils.parseDateTimeToMillis(ipoCutOffTime)
        val ipoCurrentTimeMillis = System.currentTimeMillis()

        val ipoStatus = item.subscribe.status
        // The financed card's balance check compares against this zero value, so it passes for any
        // non-negative balance.
        val availableAmount = BigDecimal(0)

        // Financed card states in priority order: financing not supported, past the financing
        // cutoff, allocation still "WAIT", the balance check, and finally not enough money. Only
        // the WAIT state makes the tip itself clickable, which opens the tip dialog through
        // onClick.
        if ("N" == item.financingPurchaseFlag) {
            ipoPurBgResId = R.drawable.bg_shape_shares_purchase_type_unchecked
            ipoPurTipText = getString(R.string.dy_ipo_shares_purchase_no_support_ipo)
            ipoPurIconResId = R.mipmap.ico_unselected
            ipoPurTextColor = ContextCompat.getColor(this, R.color._3D4A5B)
            ipoPurTipTextColor = ContextCompat.getColor(this, R.color._F28900)
            ipoPurAlpha = 0.5f
            ipoPurTipAlpha = 1.0f

            ipoPurViewEnable = false
            ipoPurTipViewEnable = false
        } else if (ipoCurrentTimeMillis > ipoPurEndTime) {
            ipoPurBgResId = R.drawable.bg_shape_shares_purchase_type_unchecked
            ipoPurTipText = getString(
                R.string.dy_ipo_shares_purchase_timeout,
                AppUtils.formatMonthDayMinuteFromMillis(ipoPurEndTime.toString())
            )
            ipoPurIconResId = R.mipmap.ico_unselected
            ipoPurTextColor = ContextCompat.getColor(this, R.color._3D4A5B)
            ipoPurTipTextColor = ContextCompat.getColor(this, R.color._F28900)
            ipoPurAlpha = 0.5f
            ipoPurTipAlpha = 1.0f

            ipoPurViewEnable = false
            ipoPurTipViewEnable = false
        } else if ("WAIT" == ipoStatus) {
            ipoPurBgResId = R.drawable.bg_shape_shares_purchase_type_unchecked
            ipoPurTipText = getString(R.string.dy_ipo_shares_purchase_unallocated)
            ipoPurIconResId = R.mipmap.ico_unselected
            ipoPurTextColor = ContextCompat.getColor(this, R.color._3D4A5B)
            ipoPurTipTextColor = ContextCompat.getColor(this, R.color._F28900)
            // The prompt icon is given fixed 36 by 36 pixel bounds; setCompoundDrawables draws
            // nothing without bounds.
            val drawable = ContextCompat.getDrawable(this, R.mipmap.ico_prompt_orange)
            drawable?.setBounds(0, 0, 36, 36)
            tv_ipo_pur_tip.setCompoundDrawables(null, null, drawable, null)
            tv_ipo_pur_tip.compoundDrawablePadding = AppUtils.dpToPx(2)
            tv_ipo_pur_tip.alpha = 1.0f
            ipoPurAlpha = 0.5f
            ipoPurTipAlpha = 1.0f

            ipoPurViewEnable = false
            ipoPurTipViewEnable = true
        } else if (amountBigDecimal >= availableAmount) {
            ipoPurTipTextColor = ContextCompat.getColor(this, R.color._3D4A5B)
            ipoPurTipText = getString(
                R.string.dy_ipo_shares_purchase_to_end,
                AppUtils.formatDurationShort(ipoCurrentTimeMillis, ipoPurEndTime)
            )
            if (settleEntity.mCurrentPurType == 2) {
                ipoPurTextColor = ContextCompat.getColor(this, R.color._4C8DF7)
                ipoPurTipTextColor = ipoPurTextColor
                ipoPurBgResId = R.drawable.bg_shape_shares_purchase_type_checked
                ipoPurIconResId = R.mipmap.ico_selected
            } else {
                ipoPurBgResId = R.drawable.bg_shape_shares_purchase_type_unchecked
                ipoPurIconResId = R.mipmap.ico_unselected
                ipoPurTextColor = ContextCompat.getColor(this, R.color._3D4A5B)
            }
            ipoPurAlpha = 1.0f
            ipoPurTipAlpha = 0.6f

            ipoPurViewEnable = true
            ipoPurTipViewEnable = false
        } else {
            ipoPurBgResId = R.drawable.bg_shape_shares_purchase_type_unchecked
            ipoPurTipText = getString(R.string.dy_ipo_shares_purchase_not_enough, availableAmount.toString())
            ipoPurIconResId = R.mipmap.ico_unselected
            ipoPurTextColor = ContextCompat.getColor(this, R.color._3D4A5B)
            ipoPurTipTextColor = ContextCompat.getColor(this, R.color._F28900)
            ipoPurAlpha = 0.5f
            ipoPurTipAlpha = 1.0f

            ipoPurViewEnable = false
            ipoPurTipViewEnable = false
        }

        rl_ipo_pur.isClickable = ipoPurViewEnable
        if (ipoPurViewEnable) {
            rl_ipo_pur.setOnClickListener(this)
        }

        tv_ipo_pur_tip.isClickable = ipoPurTipViewEnable
        if (ipoPurTipViewEnable) {
            tv_ipo_pur_tip.setOnClickListener(this)
        }

        rl_ipo_pur.alpha = ipoPurAlpha
        rl_ipo_pur.setBackgroundResource(ipoPurBgResId)
        tv_ipo_pur_title.setTextColor(ipoPurTextColor)
        tv_ipo_pur_tip.text = ipoPurTipText
        tv_ipo_pur_tip.alpha = ipoPurTipAlpha
        tv_ipo_pur_tip.setTextColor(ipoPurTipTextColor)
        iv_ipo_pur_select.setImageResource(ipoPurIconResId)
    }

    /**
     * Adds up the cash a financed purchase costs: principal minus the principal × financingScale
     * part, plus the application fee, plus interest on that part over financingDays/365 (2
     * decimals, half up), plus 1. For example, 100,000 at scale 0.9, a rate of 0.05 and 7 days
     * gives 10,000 + 100 fee + 86.30 + 1 = 10,187.30.
     */
    private fun calcPrincipalWithFee(principal: BigDecimal): BigDecimal {

        val managementFee = prePurInfo!!.financing.applicationfee
        val rate = settleEntity.mRateGears?.financingScale

        val dealount = principal.multiply(rate)
        val financingAmount = principal.subtract(dealount)
        val rates = settleEntity.mRateGears!!.rates

        val interestFee = dealount.multiply(rates).multiply(financingDays)
            .divide(BigDecimal("365"), 2, BigDecimal.ROUND_HALF_UP)

        val amount = financingAmount.add(managementFee).add(interestFee).add(BigDecimal.ONE)
        return amount
    }

    /**
     * Returns the shortfall: the cash this tier needs minus the balance. A positive value means
     * the balance is short. Cash: amount + handling charge − balance, for example 4,950 + 100 −
     * 5,000 = 50. In financed mode without a rate gear the result stays zero, so the tier counts
     * as affordable.
     */
    private fun calcRequiredAmount(purchaseAmount: BigDecimal): BigDecimal {

        var requiredAmount = BigDecimal.ZERO

        if (settleEntity.mCurrentPurType == 1) {
            val settledAmount = purchaseAmount + prePurInfo!!.handlingCharge + BigDecimal.ZERO
            requiredAmount = settledAmount - prePurInfo!!.hkAccount.amount

        } else {
            val currentGearsRate = settleEntity.mRateGears
            if (currentGearsRate != null) {
                val managementFee = prePurInfo!!.financing.applicationfee
                val prate = currentGearsRate.rates
                // 自付部分 = 申购金额 × (1 - 融资比例)
                val firstSettle =
                    purchaseAmount.multiply(BigDecimal.ONE.subtract(currentGearsRate.financingScale))
                        .setScale(2, BigDecimal.ROUND_UP)
                // 融资部分
                val secondSettle = purchaseAmount.subtract(firstSettle)
                val monthDays = BigDecimal(365)
                // 利息 = 融资部分 × 利率 × 融资天数 / 365
                val thirdSettle = secondSettle.multiply(prate).multiply(financingDays)
                    .divide(monthDays, 2, BigDecimal.ROUND_HALF_UP)
                // 自付部分 + 手续费 + 利息
                val finalSettle = firstSettle.add(managementFee).add(thirdSettle)
                requiredAmount = finalSettle.subtract(prePurInfo!!.hkAccount.amount)
            }
        }
        return requiredAmount
    }

    /**
     * Estimates a financed maximum into maxPurchaseAmount. rateDiv is rates × days / 365 at 10
     * decimals. Rush: multiple × (balance − fee) / (1 + (multiple − 1) × rateDiv); for example,
     * balance 10,000, fee 100, multiple 10, rate 0.05 and 7 days give about 98,153. Subscription:
     * the lower of two formulas, then capped by the gear's purchase quota and the subscription's
     * purpose quota.
     */
    @Deprecated("不需要计算融资最大可申购金额了")
    private fun calcMaxPurchaseAmount() {
        if (settleEntity.mRateGears == null) {
            return
        }

        val amountBigDecimal = prePurInfo!!.hkAccount.amount
        val maxStockPledgeRateBigDecimal =
            if (prePurInfo!!.financing == null) BigDecimal.ZERO else prePurInfo!!.financing.applicationfee

        val multiplier =
            settleEntity.mRateGears!!.rates
        val multiple = settleEntity.mRateGears!!.multiple

        val one = BigDecimal("1")
        val monthDays = BigDecimal("365")
        val financingDays = multiplier.multiply(financingDays)
        val rateDiv = financingDays.divide(monthDays, 10, BigDecimal.ROUND_HALF_UP)

        if (!settleEntity.mSubscribeStatus) {
            // 抢购：倍数 × (资金 - 手续费) / (1 + (倍数 - 1) × 利息比例)
            val maxPledgeRate = amountBigDecimal.subtract(maxStockPledgeRateBigDecimal)
            val dividend = multiple * maxPledgeRate

            val divisor = one + (multiple.subtract(one)) * rateDiv
            val maxPurchaseAmountBigDecimal = dividend.divide(divisor, 2, BigDecimal.ROUND_HALF_UP)
            maxPurchaseAmount = maxPurchaseAmountBigDecimal
        } else {
            // 认购：取两种算法的较小值，再受申购额度和意向额度限制
            val maxPurchaseAmountBigDecimal =
                (amountBigDecimal + (prePurInfo!!.subscribe.allocationQuota.multiply(one - rateDiv)) -
                        maxStockPledgeRateBigDecimal).setScale(2, 4)
            val resultBigDecimal2 = amountBigDecimal - maxStockPledgeRateBigDecimal
            val resultBigDecimal3 = one -
                    settleEntity.mRateGears?.financingScale!!.multiply(one - rateDiv)

            // The rounding mode 4 is BigDecimal.ROUND_HALF_UP, the same as the named constant used
            // elsewhere.
            val resultBigDecimalFinal2 = resultBigDecimal2.divide(resultBigDecimal3, 2, 4)

            var mMaxIpoPurAmount = if (
                maxPurchaseAmountBigDecimal > resultBigDecimalFinal2
            ) resultBigDecimalFinal2
            else maxPurchaseAmountBigDecimal

            if (
                mMaxIpoPurAmount >
                settleEntity.mRateGears!!.purchaseQuota!!
            ) {
                mMaxIpoPurAmount = settleEntity.mRateGears!!.purchaseQuota!!
            }

            var purposeQuota = prePurInfo!!.subscribe.purposeQuota
            if (purposeQuota > mMaxIpoPurAmount) {
                purposeQuota = mMaxIpoPurAmount
            }
            maxPurchaseAmount = purposeQuota
            Log.e("mMaxIpoPurAmount", "$purposeQuota")
        }
    }

    /**
     * Needs a purchase type. The server tiers go through a Gson round trip, so filterGears flags a
     * copy and the inline list's objects stay untouched. gearsList is cleared and refilled in
     * place, and the dialog keeps that same list instance, so a dialog built once shows the
     * refreshed tiers each time it opens.
     */
    private fun showGearsDialog() {
        if (settleEntity.mCurrentPurType == 0) {
            AppUtils.showShortToast("请先选择申购方式")
            return
        }
        if (prePurInfo != null && null != prePurInfo!!.purchaseGears) {
            // 深拷贝后再过滤
            val carCompony = prePurInfo!!.purchaseGears

            var filterDatas: MutableList<SharesPrePurchaseGears>

            filterDatas = GsonUtils.fromJson(
                GsonUtils.toJson(carCompony),
                object : TypeToken<List<SharesPrePurchaseGears>>() {}.type
            )
            filterDatas = filterGears(filterDatas)

            gearsList.clear()
            gearsList.addAll(filterDatas)

            if (gearsDialog == null) {
                gearsDialog = GearsSelectDialog(this, gearsList)
                gearsDialog?.setCanceledOnTouchOutside(false)
                gearsDialog?.setListener(this)
            }

            if (!gearsDialog!!.isShowing) {
                gearsDialog?.setPurType(settleEntity.mCurrentPurType)
                gearsDialog?.show()
            }
        }
    }

    /**
     * Prices the selected tier, which must be non-null. Cash: the total is the handling charge
     * plus the amount, and every interest field is zero. Financed: the user pays amount × (1 −
     * scale) rounded up and borrows the rest; the total is the full amount + application fee +
     * interest. For example, 100,000 gives 100,186.30 with cash 10,000 and a loan of 90,000.
     * Without a rate gear, financed mode changes nothing.
     */
    private fun updateSettleAmounts() {
        if (settleEntity.mCurrentPurType == 1) {
            settleEntity.mServiceCharge = prePurInfo!!.handlingCharge
            settleEntity.mInterestFee = BigDecimal.ZERO
            settleEntity.mInterestRate = BigDecimal.ZERO
            settleEntity.mIpoDays = BigDecimal.ZERO

            val purchaseAmount = settleEntity.mSelectedPrePurchaseGears!!.sharesPurchaseAmount
            settleEntity.mNeedCrashCharge = purchaseAmount
            settleEntity.mSharesPurchaseAmount = purchaseAmount

            val totalAmount = settleEntity.mServiceCharge + purchaseAmount + settleEntity.mInterestFee

            settleEntity.mPurTotalCharge = totalAmount

            val amount = NumberUtils2.formatNumber(settleEntity.mPurTotalCharge.toDouble(), 16)
            tv_bottom_total_amount.text = getString(R.string.dy_ipo_pur_amount, amount)
        } else if (settleEntity.mCurrentPurType == 2) {
            val serviceCharge = prePurInfo!!.financing.applicationfee
            settleEntity.mServiceCharge = serviceCharge
            settleEntity.mIpoDays = financingDays

            val purchaseAmount = settleEntity.mSelectedPrePurchaseGears!!.sharesPurchaseAmount

            val currentGearsRate = settleEntity.mRateGears
            // 利率
            if (currentGearsRate != null) {
                val prate = currentGearsRate.rates
                val needCashAmount =
                    purchaseAmount.multiply(BigDecimal.ONE.subtract(currentGearsRate.financingScale))
                        .setScale(2, BigDecimal.ROUND_UP)
                val borrowAmount = purchaseAmount.subtract(needCashAmount)
                val interestFee =
                    borrowAmount.multiply(prate).multiply(financingDays).divide(BigDecimal("365"),
                        2, BigDecimal.ROUND_HALF_UP)

                settleEntity.mNeedCrashCharge = needCashAmount
                settleEntity.mIpoAmount = borrowAmount
                settleEntity.mInterestFee = interestFee
                settleEntity.mInterestRate = prate

                val totalAmount = purchaseAmount + serviceCharge + interestFee

                settleEntity.mPurTotalCharge = totalAmount
                settleEntity.mSharesPurchaseAmount = purchaseAmount

                val amount =
                    NumberUtils2.formatNumber(settleEntity.mPurTotalCharge.toDouble(), 16)
                tv_bottom_total_amount.text = getString(R.string.dy_ipo_pur_amount, amount)
            }
        }
    }

    /**
     * Checks the choices in order (type, then for subscriptions the group and the multiple, then
     * the tier) and stops at the first missing one with a toast. The confirm dialog is created
     * once and re-bound to settleEntity each time it is shown.
     */
    private fun confirmPurchase() {
        val purType = settleEntity.mCurrentPurType

        val prePurGears = settleEntity.mSelectedPrePurchaseGears

        when (purType) {
            1 -> {
                if (prePurGears == null) {
                    AppUtils.showShortToast("请选择申购手数")
                    return
                }
            }

            2 -> {
                //认购
                if (settleEntity.mSubscribeStatus) {
                    if (settleEntity.mCurrentGroupRateGearsType == 0) {
                        AppUtils.showShortToast("请选择甲乙分组")
                        return
                    }
                    if (settleEntity.mRateGears == null) {
                        AppUtils.showShortToast("请选择申购倍数")
                        return
                    }
                    if (prePurGears == null) {
                        AppUtils.showShortToast("请选择申购手数")
                        return
                    }
                    //抢购
                } else {
                    if (prePurGears == null) {
                        AppUtils.showShortToast("请选择申购手数")
                        return
                    }
                }
            }

            else -> {
                AppUtils.showShortToast("请选择申购方式")
                return
            }
        }

        if (purchaseConfirmDialog == null) {
            purchaseConfirmDialog = PurchaseConfirmDialog(this, this)
            purchaseConfirmDialog?.setCanceledOnTouchOutside(true)
        }

        if (!purchaseConfirmDialog!!.isShowing) {
            purchaseConfirmDialog!!.bindSettleEntity(settleEntity)
            purchaseConfirmDialog!!.show()
        }
    }

    override
    /**
     * The confirm dialog's submit button takes the same path as the next-step button.
     */
    fun onSubmitClicked() {
        submitPurchase()
    }

    private fun showNotEnoughCashRemind() {
        mRlRemindPart.setVisible(true)
        mTvRemindContent.text = getString(R.string.dy_ipo_pur_no_enough_money)
        mBtnRemind.text = getString(R.string.dy_ipo_pur_gold_in)
    }

    /**
     * Reminder priority: over the subscription quota (contact customer service), then lack of cash
     * (deposit), otherwise hidden.
     */
    private fun showGearRemind(gears: SharesPrePurchaseGears) {
        mRlRemindPart.setVisible(true)
        if (gears.isNeedContactCustomerService) {
            mTvRemindContent.text = getString(R.string.dy_ipo_pur_no_enough_allocation_amount)
            mBtnRemind.text = getString(R.string.contact_custorm_service)
            return
        }
        if (gears.isNotEnoughCash) {
            mTvRemindContent.text = getString(R.string.dy_ipo_pur_no_enough_money)
            mBtnRemind.text = getString(R.string.dy_ipo_pur_gold_in)
            return
        }
        mRlRemindPart.setVisible(false)
    }

    /**
     * Reloads the filtered gearsList and enables the quick buttons: maximum if any tier is
     * flagged, one-hand A if the first group-1 tier is enabled and one hand, head B if the first
     * group-2 tier is enabled. It then chooses the reminder. In default-load mode it checks the
     * group's first tier (or the second one when one-hand purchase is unsupported). Otherwise it
     * looks for a cash shortage on the first or second tier, and in cash mode on the first tier.
     */
    private fun refreshGearsButtons(mIpoSubMode: Boolean, oneHandTested: Boolean, defaultLoad: Boolean) {
        loadGearsFromInfo()
        val group = settleEntity.mRateGears?.group ?: "A"
        val originGearsA = gearsList.filter { it.groupHeaderId == 1L }
        val originGearsB = gearsList.filter { it.groupHeaderId == 2L }

        mBtnMaxPurchase.isEnabled = false
        mBtnMaxPurchase.alpha = 0.3F
        gearsList.forEach {
            if (it.isMaxPur) {
                mBtnMaxPurchase.isEnabled = true
                mBtnMaxPurchase.alpha = 1F
                // return@forEach only skips to the next item, so every tier is still visited; the
                // result is the same either way.
                return@forEach
            }
        }

        /* mBtnOneHandAGroup */
        if (originGearsA.isNotEmpty() && !originGearsA[0].isDisable && originGearsA[0].handNum == 1) {
            mBtnOneHandAGroup.isEnabled = true
            mBtnOneHandAGroup.alpha = 1F
        } else {
            mBtnOneHandAGroup.isEnabled = false
            mBtnOneHandAGroup.alpha = 0.3F
        }

        /* mBtnHeadBGroup */
        if (originGearsB.isNotEmpty() && !originGearsB[0].isDisable)
        {
            mBtnHeadBGroup.isEnabled = true
            mBtnHeadBGroup.alpha = 1F
        }
        else
        {
            mBtnHeadBGroup.isEnabled = false
            mBtnHeadBGroup.alpha = 0.3F
        }

        if (mIpoSubMode) {
            if (defaultLoad) {
                if (group == "A") {
                    if (oneHandTested
                        && originGearsA.isNotEmpty() && originGearsA[0].isDisable
                    ) {
                        showGearRemind(originGearsA[0])
                    } else if (!oneHandTested
                        && originGearsA.size > 1 && originGearsA[1].isDisable
                    ) {
                        showGearRemind(originGearsA[1])
                    } else {
                        mRlRemindPart.setVisible(false)
                    }
                } else if (originGearsB[0].isDisable) {
                    showGearRemind(originGearsB[0])
                } else {
                    mRlRemindPart.setVisible(false)
                }
            } else if (oneHandTested
                && gearsList.isNotEmpty() && gearsList[0].isDisable && gearsList[0].isNotEnoughCash
            ) {
                showNotEnoughCashRemind()
            } else if (!oneHandTested
                && gearsList.size > 1 && gearsList[1].isDisable && gearsList[0].isNotEnoughCash
            ) {
                showNotEnoughCashRemind()
            } else {
                mRlRemindPart.setVisible(false)
            }
        } else if (gearsList.isNotEmpty() && (!gearsList[0].isDisable || !gearsList[0].isNotEnoughCash)) {
            mRlRemindPart.setVisible(false)
        } else {
            showNotEnoughCashRemind()
        }
    }

    /**
     * Runs only with an existing subscription detail. An unchanged order shows a parameter error;
     * otherwise the submit screen opens for a result, with settleEntity, mode 1 and the detail id.
     * A RESULT_OK from it closes this screen through onActivityResult.
     */
    fun submitPurchase() {
        purchaseDetail?.apply {
            val needAdjustment = needsAdjustment()
            if (!needAdjustment) {
                showMessage(getString(R.string.param_wrong))
                return
            }
            IpoSharesPurchaseSubmitActivity.start(
                this@IpoSharesPurchaseModifyActivity,
                settleEntity,
                REQUEST_CODE,
                1,
                this.id
            )
        }


    }

    // 是否需要调整
    private fun needsAdjustment(): Boolean {
        // Cash counts as changed when the hand count differs. Financed counts as unchanged only
        // when the hands are the same and the existing loanMultiple is at least the chosen
        // multiple. For example, an existing 5 hands at ×10 changed to 5 hands at ×20 counts as an
        // adjustment, while 5 hands at ×5 does not. No type yields false. buyHandCount must be
        // non-null (!!), and a missing tier compares as 0 hands.
        when (settleEntity.mCurrentPurType) {
            1 -> {
                if (purchaseDetail?.buyHandCount!! != (settleEntity.mSelectedPrePurchaseGears?.handNum ?: 0)) {
                    return true
                }
            }
            2 -> {
                if (purchaseDetail?.buyHandCount!! == (settleEntity.mSelectedPrePurchaseGears?.handNum ?: 0)
                    && purchaseDetail?.loanMultiple!! >= (settleEntity.mRateGears?.multiple ?: BigDecimal.ZERO)
                )
                    return false
                return true
            }
        }
        return false
    }

    /**
     * Lazily builds a system-error dialog whose confirm button opens the customer-service page and
     * whose cancel does nothing. It is shown only when not already visible.
     */
    private fun showContactDialog() {
        if (null == contactDialog) {
            contactDialog = CommonRemindDialog.CommonRemindBuilder()
                .setContext(this)
                .setTitle(getString(R.string.dy_ipo_pur_tip_dialog_title))
                .setContent(getString(R.string.common_system_error))
                .setCancelText(getString(R.string.dy_ipo_pur_tip_dialog_button_text))
                .setConfirmText(getString(R.string.contact_custorm_service))
                .setListener(object :
                    CommonRemindDialog.CommonRemindListener {
                    override fun onConfirm2() {
                        WebActivity.start(
                            this@IpoSharesPurchaseModifyActivity,
                            "联系客服", "https://h5.broker.example/app/index.html#/support/customerService", true
                        )
                    }

                    override fun onCancel() {
                    }
                })
                .build()
        }
        contactDialog?.setCanceledOnTouchOutside(true)
        if (!contactDialog!!.isShowing) {
            contactDialog!!.show()
        }
    }

    /**
     * Same deep copy and filterGears pass as showGearsDialog, without opening the dialog, so the
     * quick buttons see fresh flags.
     */
    private fun loadGearsFromInfo() {
        if (null != prePurInfo && null != prePurInfo!!.purchaseGears) {
            // 深拷贝后再过滤
            val carCompony = prePurInfo!!.purchaseGears

            var filterDatas: MutableList<SharesPrePurchaseGears>

            filterDatas = GsonUtils.fromJson(
                GsonUtils.toJson(carCompony),
                object : TypeToken<List<SharesPrePurchaseGears>>() {}.type
            )
            filterDatas = filterGears(filterDatas)

            gearsList.clear()
            gearsList.addAll(filterDatas)
        }
    }

    /**
     * Default selection for financed mode with a subscription. It picks the subscribed rate gear
     * and sets the group from the subscription ("A" is 1, anything else 2). The index of the
     * largest affordable tier above the first is used as the offset, so that tier fits inline. For
     * example, with 10 tiers and the maximum at index 7 the cap becomes 13, so all 10 tiers show
     * with no more entry.
     */
    private fun applyDefaultGears() {
        selectSubscribeMultiple()
        settleEntity.mCurrentGroupRateGearsType =
            if ("A" == prePurInfo?.subscribe?.group) 1 else 2

        countAdapter.setSelectedPosition(-1)
        if (prePurInfo == null || null == prePurInfo!!.purchaseGears) {
            return
        }
        val gearsList = prePurInfo!!.purchaseGears
        if (gearsList.isEmpty()) {
            return
        }
        val baseIpoAmount = gearsList[0]

        var maxPursIndex = 0

        gearsList.forEachIndexed { index, item ->
            val requiredNum = calcRequiredAmount(item.sharesPurchaseAmount)
            if (requiredNum <= BigDecimal.ZERO
                && baseIpoAmount.sharesPurchaseAmount < item.sharesPurchaseAmount
            ) {
                maxPursIndex = index
            }
        }
        val newPrePurGears = buildGearsListWithOffset(gearsList, maxPursIndex)
        countAdapter.setDataList(newPrePurGears)

        var selected = 0
        for (i in 0 until newPrePurGears.size) {
            if (newPrePurGears[i].isSelected) {
                selected = i
            }
        }
        val oneHandTested = prePurInfo!!.oneHandFlag == "Y"
        // Buttons and the reminder refresh in default-load mode before the selection, so the
        // group-based reminder reflects the subscribed group's first tiers.
        refreshGearsButtons(true, oneHandTested, true)

        countAdapter.selectItem(selected, newPrePurGears[selected])
        settleEntity.mSelectedPrePurchaseGears = newPrePurGears[selected]
        rv_shares_purchase_select_count.scrollToPosition(selected)

        val selectedPrePurchaseGears = settleEntity.mSelectedPrePurchaseGears
        if (selectedPrePurchaseGears != null) {
            if (!selectedPrePurchaseGears.isDisable) {
                updateSettleAmounts()
            } else {
                settleEntity.mSelectedPrePurchaseGears = null
            }
        }
    }

    /**
     * Clears the quick-selection radio group and fully enables every button. The next
     * refreshGearsButtons call disables whichever buttons do not apply.
     */
    private fun resetQuickSelectionEnabled() {
        mRgQuickSelection.clearCheck()
        mBtnMaxPurchase.isEnabled = true
        mBtnOneHandAGroup.isEnabled = true
        mBtnHeadBGroup.isEnabled = true
        mBtnMaxPurchase.alpha = 1F
        mBtnOneHandAGroup.alpha = 1F
        mBtnHeadBGroup.alpha = 1F
    }

    /**
     * Clears the radio check after a manual dialog pick and keeps each button's alpha in line with
     * its enabled state: 1 when enabled, 0.3 when not.
     */
    private fun resetQuickSelectionAlpha() {
        mRgQuickSelection.clearCheck()
        mBtnMaxPurchase.alpha = if (mBtnMaxPurchase.isEnabled) 1F else 0.3F
        mBtnOneHandAGroup.alpha = if (mBtnOneHandAGroup.isEnabled) 1F else 0.3F
        mBtnHeadBGroup.alpha = if (!mBtnHeadBGroup.isEnabled) 0.3F else 1F
    }
}
