/*
 * Drives the screen where a user chooses how to pay for a new share subscription, cash (type 1) or
 * financing (type 2), then a multiple (rate gear) and an amount gear, and sees the total cost
 * before submitting. Pre-purchase info comes from the intent or from the presenter's
 * getDataSuccess and goes into bindInfo. After that, switchPurType runs applyPurType, which
 * rebuilds the flagged gear lists (buildGearsList for the quick buttons, resetGearsList for the
 * horizontal strip); onGearsSelected and updateBottomTotal then compute the cost. All choices and
 * computed amounts live in mConfirmSettleEntity, which the confirm dialog and
 * IpoSharesPurchaseSubmitActivity receive. A Timer posts message 1 to a main-looper Handler every
 * second to refresh the countdowns, so the handler must exist before the timer starts or stops.
 * Margin lookups go through presenter.loadMarginList only when the multiple changes; the result
 * writes despoit into the gears and rebinds the screen in financing mode.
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
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ext.setVisible
import app.util.AppUtils
import app.util.NumberUtils2
import app.ui.dialog.CommonRemindDialog
import app.ui.dialog.GearsSelectDialog
import app.ui.dialog.PurchaseConfirmDialog
import app.ui.dialog.PurchaseSettingDialog
import app.ipo.purchase.IpoPurchaseSelectPresenter
import com.brilanor.dxb.R
import com.brilanor.dxb.base.net.data.IPOMarginListBean
import com.brilanor.dxb.base.net.data.ipo.SharesPrePurInfoEntity
import com.brilanor.dxb.base.net.data.ipo.SharesPrePurRateGears
import com.brilanor.dxb.base.net.data.ipo.SharesPrePurchaseGears
import com.brilanor.dxb.base.ui.activity.BaseMvpActivity
import com.brilanor.dxb.ui.activity.WebActivity
import com.brilanor.dxb.ui.entity.ipo.PurchaseSettleEntity
import com.brilanor.dxb.ui.view.ipo.IpoSharesPurchaseSelectView
import com.brilanor.dxb.widgets.ChooseIpoTimesDialog
import com.blankj.utilcode.util.GsonUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.reflect.TypeToken
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Timer
import java.util.TimerTask

/**
 * 打新--申购额选择
 */
class IpoSharesPurchaseSelectActivity : BaseMvpActivity<IpoPurchaseSelectPresenter>(),
    IpoSharesPurchaseSelectView,
    View.OnClickListener, GearsSelectDialog.GearsSelectListener,
    ChooseIpoTimesDialog.RateSelectListener, PurchaseConfirmDialog.PurchaseSuccessListener {
    /**
     * First rate gear whose purchaseType is RUSH_PURCHASE; only splitRateGearsByGroup assigns it,
     * and only while it is still null, so the first such gear in server order is kept.
     */
    private var rushPurchaseGears: SharesPrePurRateGears? = null
    /**
     * Created in initView on the main looper; stopTimer and PurchaseTimerTask dereference it with
     * !!, so initView has to run before getDataSuccess, the timer or onDestroy touch it.
     */
    private var handler: Handler? = null
    /**
     * Created lazily by startTimer and cancelled and nulled by stopTimer; getDataSuccess always
     * pairs stopTimer with startTimer so a fresh Timer is used after each load.
     */
    var timer: Timer? = null
    /**
     * A java.util.TimerTask cannot be scheduled again once scheduled or cancelled, so stopTimer
     * sets this to null and startTimer then creates a new instance.
     */
    var timerTask: PurchaseTimerTask? = null
    /**
     * Created on the first confirmPurchase call and reused; each show gets the current
     * mConfirmSettleEntity through setSettleEntity.
     */
    private var purchaseConfirmDialog: PurchaseConfirmDialog? = null
    /**
     * Built once by showTipDialog with an empty body; the text is replaced through setContent
     * before each show.
     */
    private var tipDialog: CommonRemindDialog? = null
    /**
     * Built once by showContactDialog; its confirm button opens the customer-service web page.
     */
    private var customerServiceDialog: CommonRemindDialog? = null
    /**
     * Created once with purchaseGearsList; later calls to showPurchaseCountDialog clear and refill
     * that same list object rather than assigning a new one.
     */
    private var purchaseOptionDialog: GearsSelectDialog? = null
    private var purchaseSettingDialog: PurchaseSettingDialog? = null
    /**
     * Created on the first showTimesDialog call; this activity is its RateSelectListener, so a
     * choice comes back through onRateSelected.
     */
    private var timesDialog: ChooseIpoTimesDialog? = null
    /**
     * Assigned from the intent in initData or from getDataSuccess; most methods dereference it
     * with !!, so they assume one of those has already run.
     */
    private var prePurInfo: SharesPrePurInfoEntity? = null
    /**
     * Cap on how many gears resetGearsList puts in the strip before it appends a single "more"
     * item; resetMoreGearsList raises the cap by its hasMoreLimit argument.
     */
    private var maxVisibleGears = 6
    /**
     * Working copy of the server gears with computed flags (isMaxPur, isDisable, groupHeaderId);
     * the quick-select buttons and onGearsSelected index into it.
     */
    private var purchaseGearsList: MutableList<SharesPrePurchaseGears> = mutableListOf()//后台返回的list
    /**
     * Feeds the horizontal RecyclerView; its items come from resetGearsList and may end with an
     * item that has isMore set.
     */
    private var countAdapter: PurchaseCountRecyclerAdapter = PurchaseCountRecyclerAdapter(ArrayList())
    /**
     * Filled only by splitRateGearsByGroup; showTimesDialog reads it when the subscription
     * succeeded and group type 1 is chosen.
     */
    private var aGroupRateGears: MutableList<SharesPrePurRateGears> = mutableListOf()
    /**
     * Group "B" counterpart of aGroupRateGears, read by showTimesDialog for group type 2.
     */
    private var bGroupRateGears: MutableList<SharesPrePurRateGears> = mutableListOf()
    /**
     * Rate gears of type RUSH_PURCHASE sorted by ascending multiple; entry 0 is the default
     * multiple when no subscription applies.
     */
    private var rushGearsList: MutableList<SharesPrePurRateGears> = mutableListOf()
    /**
     * Written only by calcFinancingMaxAmount.
     */
    var maxPurchaseAmount: BigDecimal = BigDecimal.ZERO//最高申购额
    /**
     * initView shows this value formatted in tv_mCashSetRate.
     */
    var cashSetRate: BigDecimal = BigDecimal.ZERO//现金设定比例
    /**
     * initView shows this value formatted in tv_mIpoAmountSetRate.
     */
    var ipoAmountSetRate: BigDecimal = BigDecimal.ZERO//打新金额设定比例
    /**
     * Shared state for the whole flow: purchase type, rate gear, group type, selected gear,
     * deposit and all computed charges; it is handed to the confirm dialog and the submit
     * activity.
     */
    private var mConfirmSettleEntity = PurchaseSettleEntity()
    /**
     * Days used in every interest formula; bindInfo sets it to zero when financingPurchaseFlag is
     * "N", which makes all interest terms zero.
     */
    var mFinancingDays: BigDecimal = BigDecimal.ZERO //融资天数
    /**
     * Multiple of the last margin request; onRateSelected and setIpoPurChecked compare against it
     * with BigDecimal equality, which also compares scale, so 10 and 10.0 count as different.
     */
    var lastMultiple: BigDecimal = BigDecimal.ZERO

    companion object {
        /**
         * Request code for the submit screen; onActivityResult only reacts to results carrying
         * this code.
         */
        const val REQUEST_CODE_SUBMIT = 110
        const val EXTRA_SHARES_CODE = "shares_code"
        const val EXTRA_PRE_PUR_INFO = "pre_pur_info"
        /**
         * Puts the shares code and the pre-purchase info into the intent; initData later reads the
         * info back with getSerializableExtra and casts it, so the entity has to travel as a
         * Serializable.
         */
        fun start(context: Context, sharesCode: String, prePurInfo: SharesPrePurInfoEntity) {
            Log.e(EXTRA_SHARES_CODE, sharesCode)
            val intent = Intent(context, IpoSharesPurchaseSelectActivity::class.java)
            intent.putExtra(EXTRA_SHARES_CODE, sharesCode)
            intent.putExtra(EXTRA_PRE_PUR_INFO, prePurInfo)
            context.startActivity(intent)

        }
    }

    /**
     * 计算额度设计里面允许的最高申购额
     */
    private fun calcRateGearsAllowMax(): BigDecimal {
        // Scans every rate gear for the highest amount that gear allows: maxMultiple times the
        // balance rounded HALF_UP to cents, capped by quota. With a balance of 10,000 and gears
        // (maxMultiple 10, quota 50,000.00) and (5, -1.00), the values are 50,000.00 and
        // 50,000.00, so the result is 50,000.00. No gears gives zero.
        val hkAccount = prePurInfo!!.hkAccount
        val amount = hkAccount.amount
        val rateGears = prePurInfo!!.rateGears
        var maxAmount = BigDecimal.ZERO
        for (one in rateGears) {
            var gearMax: BigDecimal = one.maxMultiple.multiply(amount).setScale(2, RoundingMode.HALF_UP)

            val limitQuota = one.quota
            // The check uses BigDecimal equality, which also compares scale, so only a quota of
            // exactly -1.00 counts as unlimited.
            if (limitQuota != BigDecimal("-1.00") && //不限额
                (gearMax.compareTo(limitQuota) > 0)
            ) {
                gearMax = limitQuota
            }
            // Keeps the largest capped value seen so far; compareTo ignores scale, so equal
            // amounts at different scales do not replace each other.
            if (maxAmount.compareTo(gearMax) < 0) {
                maxAmount = gearMax
            }
        }
        return maxAmount
    }

    /**
     *更新底部总申购额
     */
    private fun updateBottomTotal() {
        // Cash purchase has no interest: service charge is handlingCharge, the whole amount is own
        // cash, and the total is charge plus amount. For example, amount 5,000 and charge 100 give
        // 5,100.
        if (mConfirmSettleEntity.mCurrentPurType == 1) {
            mConfirmSettleEntity.mServiceCharge = prePurInfo!!.handlingCharge
            mConfirmSettleEntity.mInterestFee = BigDecimal.ZERO
            mConfirmSettleEntity.mInterestRate = BigDecimal.ZERO
            mConfirmSettleEntity.mIpoDays = BigDecimal.ZERO
            // The selected gear is dereferenced with !!; callers assign mSelectedPrePurchaseGears
            // before calling this method.
            val sharesPurchaseAmount = mConfirmSettleEntity.mSelectedPrePurchaseGears!!.sharesPurchaseAmount
            mConfirmSettleEntity.mNeedCrashCharge = sharesPurchaseAmount
            mConfirmSettleEntity.mSharesPurchaseAmount = sharesPurchaseAmount
            mConfirmSettleEntity.mPurTotalCharge =
                mConfirmSettleEntity.mServiceCharge.add(sharesPurchaseAmount).add(mConfirmSettleEntity.mInterestFee)
            findViewById<TextView>(R.id.tv_bottom_total_amount).text = getString(
                R.string.dy_ipo_pur_amount, NumberUtils2.formatNumber(
                    mConfirmSettleEntity.mPurTotalCharge.toDouble(),
                    16
                )
            )
            findViewById<Button>(R.id.bt_pur_next_step).isEnabled = true
        } else if (mConfirmSettleEntity.mCurrentPurType == 2) {
            // Financing: the service charge is the financing application fee and mIpoDays takes
            // the financing days from bindInfo.
            val applicationfee = prePurInfo!!.financing.applicationfee
            mConfirmSettleEntity.mServiceCharge = applicationfee
            mConfirmSettleEntity.mIpoDays = mFinancingDays
            val sharesPurchaseAmount = mConfirmSettleEntity.mSelectedPrePurchaseGears!!.sharesPurchaseAmount
            // Without a rate gear nothing is recomputed, so the previous total text and button
            // state stay on screen.
            if (mConfirmSettleEntity.mRateGears != null) {
                val rates = mConfirmSettleEntity.mRateGears!!.rates
                // Own cash is amount times (1 - financingScale) rounded UP to cents, and the rest
                // is financed. Interest is financed × rates × days / 365 rounded HALF_UP. For
                // example, 100,000 at scale 0.9 gives cash 10,000.00 and financed 90,000; at rates
                // 0.05 for 7 days, 31,500 / 365 gives 86.30.
                val needCash = sharesPurchaseAmount.multiply(
                    BigDecimal.ONE.subtract(
                        mConfirmSettleEntity.mRateGears!!.financingScale
                    )
                ).setScale(2, RoundingMode.UP)
                val ipoAmout = sharesPurchaseAmount.subtract(needCash)
                //利息费用=打新金额*打新年利率*打新天数/365
                val interFee = ipoAmout.multiply(rates).multiply(mFinancingDays)
                    .divide(BigDecimal("365"), 2, RoundingMode.HALF_UP)
                mConfirmSettleEntity.mNeedCrashCharge = needCash
                mConfirmSettleEntity.mIpoAmount = ipoAmout
                mConfirmSettleEntity.mInterestFee = interFee
                mConfirmSettleEntity.mInterestRate = rates
                // The total adds the full purchase amount (not just the own cash), the fee, the
                // interest and the margin deposit taken from the selected gear.
                mConfirmSettleEntity.mPurTotalCharge =
                    sharesPurchaseAmount.add(applicationfee).add(interFee).add(mConfirmSettleEntity.mDepositAmount)
                mConfirmSettleEntity.mSharesPurchaseAmount = sharesPurchaseAmount
                findViewById<TextView>(R.id.tv_bottom_total_amount).text = getString(
                    R.string.dy_ipo_pur_amount, NumberUtils2.formatNumber(
                        mConfirmSettleEntity.mPurTotalCharge.toDouble(),
                        16
                    )
                )
                findViewById<Button>(R.id.bt_pur_next_step).isEnabled = mConfirmSettleEntity.mSelectedPrePurchaseGears != null
            }
        }

    }

    /**
     * Rebuilds purchaseGearsList through loadPurchaseGears, enables or greys out the three
     * quick-select buttons from the new flags, and then decides whether the remind bar shows.
     * isIpoPurType means financing, isAllowOneHand reflects oneHandFlag "Y", and isSetTimeGroup
     * means a successful subscription fixes the group.
     */
    private fun updateGearsButtons(
        isIpoPurType: Boolean,
        isAllowOneHand: Boolean,
        isSetTimeGroup: Boolean,
    ) {
        loadPurchaseGears()
        // With no rate gear chosen, the group defaults to "A".
        val a_group = "A"
        val group =
            mConfirmSettleEntity.mRateGears?.let { it.group } ?: a_group

        // buildGearsList sets groupHeaderId to 1 for amounts at or below groupThreshold and to 2
        // above it, so these are the first- and second-group gears in list order.
        val a_list = purchaseGearsList.filter { it.groupHeaderId == 1L }
        val b_list = purchaseGearsList.filter { it.groupHeaderId == 2L }
        // The max button starts disabled and turns on only if some gear was flagged isMaxPur;
        // buildGearsList flags at most one.
        findViewById<RadioButton>(R.id.mBtnMaxPurchase).isEnabled = false
        findViewById<RadioButton>(R.id.mBtnMaxPurchase).alpha = 0.3f
        purchaseGearsList.forEach {
            if (it.isMaxPur) {
                findViewById<RadioButton>(R.id.mBtnMaxPurchase).isEnabled = true
                findViewById<RadioButton>(R.id.mBtnMaxPurchase).alpha = 1f
            }
        }
        // One-hand group-A selection needs the first group-1 gear to be enabled and exactly one
        // lot.
        if (a_list.isNotEmpty() && !a_list[0].isDisable && a_list[0].handNum == 1) {
            findViewById<RadioButton>(R.id.mBtnOneHandAGroup).isEnabled = true
            findViewById<RadioButton>(R.id.mBtnOneHandAGroup).alpha = 1f
        } else {
            findViewById<RadioButton>(R.id.mBtnOneHandAGroup).isEnabled = false
            findViewById<RadioButton>(R.id.mBtnOneHandAGroup).alpha = 0.3f
        }
        // The head-of-B button needs only the first group-2 gear to be enabled.
        if (b_list.isNotEmpty() && !b_list[0].isDisable) {
            findViewById<RadioButton>(R.id.mBtnHeadBGroup).isEnabled = true
            findViewById<RadioButton>(R.id.mBtnHeadBGroup).alpha = 1f
        } else {
            findViewById<RadioButton>(R.id.mBtnHeadBGroup).isEnabled = false
            findViewById<RadioButton>(R.id.mBtnHeadBGroup).alpha = 0.3f
        }
        if (isIpoPurType) {
            // With a fixed group, the gear that decides the reminder is the first A gear when one
            // lot is allowed, the second A gear otherwise, or the first B gear in group B.
            if (isSetTimeGroup) {
                if (group == a_group) {
                    if (isAllowOneHand && a_list.isNotEmpty() && a_list[0].isDisable) {
                        showGearsRemind(a_list[0])
                    } else if (!isAllowOneHand && a_list.size > 1 && a_list[1].isDisable) {
                        showGearsRemind(a_list[1])
                    } else {
                        findViewById<RelativeLayout>(R.id.mRlRemindPart).setVisible(false)
                    }
                } else {
                    if (b_list[0].isDisable) {
                        showGearsRemind(b_list[0])
                    } else {
                        findViewById<RelativeLayout>(R.id.mRlRemindPart).setVisible(false)
                    }
                }
            } else {
                // Without a fixed group, the bar is shown and then hidden as soon as any gear is
                // enabled, so it stays visible only when every gear is disabled.
                findViewById<RelativeLayout>(R.id.mRlRemindPart).setVisible(true)
                if (purchaseGearsList.isNotEmpty()) {
                    purchaseGearsList.forEach {
                        if (!it.isDisable) {
                            findViewById<RelativeLayout>(R.id.mRlRemindPart).setVisible(false)
                        }
                    }
                } else {
                    findViewById<RelativeLayout>(R.id.mRlRemindPart).setVisible(false)
                }
            }
        } else {
            // In cash mode the bar is hidden when the list is non-empty and its first gear is
            // either enabled or not short of cash; an empty list or a first gear that is disabled
            // for lack of cash shows the deposit reminder.
            if (purchaseGearsList.isNotEmpty() && (!purchaseGearsList[0].isDisable || !purchaseGearsList[0].isNotEnoughCash)
            ) {
                findViewById<RelativeLayout>(R.id.mRlRemindPart).setVisible(false)
            } else {
                showNotEnoughCashRemind()
            }
        }
    }

    /**
     * Without a successful subscription the dialog lists the rush gears; with one it lists the
     * gears of the chosen group, and with no group chosen (type 0) it shows a toast and does not
     * open.
     */
    private fun showTimesDialog() {
        if (timesDialog == null) {
            timesDialog =
                ChooseIpoTimesDialog(this, this)
            timesDialog?.setCanceledOnTouchOutside(false)
        }
        // A showing dialog is left alone, so its list is not swapped while it is open.
        if (!timesDialog!!.isShowing) {
            if (!mConfirmSettleEntity.mSubscribeStatus) {
                timesDialog!!.setRateGearsList(rushGearsList)
            } else {
                if (mConfirmSettleEntity.mCurrentGroupRateGearsType == 0) {
                    AppUtils.showShortToast("请选择分组后再操作")
                    return
                } else if (mConfirmSettleEntity.mCurrentGroupRateGearsType == 1) {
                    timesDialog!!.setRateGearsList(aGroupRateGears)
                } else if (mConfirmSettleEntity.mCurrentGroupRateGearsType == 2) {
                    timesDialog!!.setRateGearsList(bGroupRateGears)
                }

            }

            timesDialog!!.show()

        }
    }

    /**
     * Clears the selection, then hands the gear flagged isMaxPur to onGearsSelected.
     * buildGearsList flags at most one gear, so there is at most one call; when none is flagged
     * the selection stays null.
     */
    private fun resetMaxPurchase() {
        mConfirmSettleEntity.mSelectedPrePurchaseGears = null
        purchaseGearsList.forEach {
            if (it.isMaxPur) {
                refreshQuickSelectionAlpha()
                onGearsSelected(it, false)
            }
        }
    }

    /**
     * 开启定时器
     */
    private fun startTimer() {
        // Starts the one-second countdown refresh; the first run is immediate.
        if (timer == null) {
            timer = Timer()
        }
        if (timerTask == null) {
            timerTask = PurchaseTimerTask()
        }
        // Scheduling a task that was already scheduled throws IllegalStateException, which is why
        // getDataSuccess calls stopTimer first.
        timer!!.schedule(timerTask, 0, 1000)
    }

    /**
     * Fills the header and the account line, copies identity fields into mConfirmSettleEntity,
     * refreshes the two method cards, loads the raw gears into the strip, works out subscription
     * status and the default rate gear, and sets the financing days.
     */
    private fun bindInfo(prePurInfo: SharesPrePurInfoEntity) {
        findViewById<TextView>(R.id.tv_stockName).text = prePurInfo.sharesName
        findViewById<TextView>(R.id.tv_stockCode).text = prePurInfo.stockCode
        var accountStr =
            "香港市场-融资账户(" + prePurInfo.hkAccount.fundAccount + ")"

        findViewById<TextView>(R.id.tv_fundAccount).text = accountStr
        mConfirmSettleEntity.id = prePurInfo.id
        mConfirmSettleEntity.hkAccount = prePurInfo.hkAccount
        mConfirmSettleEntity.singleHandSharesNum = prePurInfo.singleHandSharesNum
        mConfirmSettleEntity.stockCode = prePurInfo.stockCode
        mConfirmSettleEntity.stockName = prePurInfo.sharesName
        mConfirmSettleEntity.declareUrl = prePurInfo.declareUrl
        mConfirmSettleEntity.lastCancelTime = prePurInfo.lastCancelTime

        // Splits the plain-string balance at the dot. For example, "12345.6" becomes an integer
        // part followed by "." and the decimal part "60"; a balance with no fraction shows "00",
        // and fractions longer than two digits are shown unchanged.
        val amount = prePurInfo.hkAccount.amount.toPlainString()
        val amountArr = amount.split(".")
        findViewById<TextView>(R.id.tv_amount_int).text =
            NumberUtils2.formatString(amountArr[0], 1) + "."
        findViewById<TextView>(R.id.tv_amount_int).typeface = AppUtils.getDinTypeface()
        var amountDecimal = "00"
        if (amountArr.size > 1) {
            amountDecimal = amountArr[1]
            if (amountDecimal.length == 1) {
                amountDecimal += "0"
            }
        }

        findViewById<TextView>(R.id.tv_amount_decimal).text = amountDecimal
        findViewById<TextView>(R.id.tv_amount_decimal).typeface = AppUtils.getDinTypeface()

        updatePurTypeViews(prePurInfo)
        findViewById<TextView>(R.id.tv_singleHandSharesNum).text =
            getString(
                R.string.dy_ipo_shares_purchase_select_count_tip,
                "${prePurInfo.singleHandSharesNum}"
            )
        // The strip first shows the gears unflagged; flags are applied once a purchase type is
        // chosen.
        val list = prePurInfo.purchaseGears
        countAdapter.replaceData(list)
        // Each reminder line ends with a newline, including the last one.
        var tipMsg = ""
        prePurInfo.reminder.forEach {
            tipMsg += it + "\n"
        }
        findViewById<TextView>(R.id.tv_shares_purchase_tip_msg).text = tipMsg
        //预约打新:预约成功才按预约结果处理
        val subscribeFlag = prePurInfo.subscribeFlag
        val subscribe = prePurInfo.subscribe.isSubscribe
        val status = prePurInfo.subscribe.status
        // The subscription counts only when subscribeFlag is "Y", isSubscribe is true and status
        // is exactly "SUCCESS"; every other case follows the ordinary multiple flow.
        mConfirmSettleEntity.mSubscribeStatus = "Y" == subscribeFlag && subscribe && "SUCCESS" == status
        // Rush gears are loaded once per screen; later rebinds from getMarginListSuccess or
        // loadData keep the existing list.
        if (rushGearsList.isEmpty()) {
            loadRushRateGears()
        }
        // Without a subscription the group panel is hidden and the smallest-multiple rush gear
        // becomes the default rate gear unless one is already chosen.
        if (!mConfirmSettleEntity.mSubscribeStatus) {
            findViewById<TextView>(R.id.tv_ipo_pur_ipo_set_group_times_title).text =
                getString(R.string.dy_ipo_pur_ipo_set_times_title)
            findViewById<LinearLayout>(R.id.ll_ipo_subscribe_group).visibility = View.GONE
            //用普通的选择器,比例默认选择一个
            if (rushGearsList.isNotEmpty() && mConfirmSettleEntity.mRateGears == null) {
                mConfirmSettleEntity.mRateGears = rushGearsList[0]
            }
        } else {
            // With a subscription the info line shows the allocation quota, the multiple truncated
            // to an integer, and the purpose quota, rendered as HTML.
            val allocationQuota = prePurInfo.subscribe.allocationQuota//可配售金额
            val mulriple = prePurInfo.subscribe.mulriple//倍数
            val purposeQuota = prePurInfo.subscribe.purposeQuota//申购金额上限
            val pamString = NumberUtils2.formatNumber(allocationQuota.toDouble(), 16)
            val furString = NumberUtils2.formatNumber(purposeQuota.toDouble(), 16)
            val str = getString(
                R.string.dy_ipo_pur_ipo_set_group_times_tip,
                pamString,
                "${mulriple.toInt()}",
                furString
            )
            findViewById<TextView>(R.id.tv_ipo_subscribe_info).text = Html.fromHtml(str)

        }
        //不支持融资申购时融资天数为0
        val day = if ("N" == prePurInfo.financingPurchaseFlag) 0 else prePurInfo.financing.day
        // Days are 0 when financingPurchaseFlag is "N", otherwise financing.day.
        mFinancingDays = BigDecimal(day)
    }

    /**
     * 关闭定时器
     */
    private fun stopTimer() {
        // Drops any refresh message already queued, then cancels the task and the timer; purge
        // removes cancelled tasks from the timer's queue.
        handler!!.removeMessages(1)
        if (timerTask != null) {
            timerTask?.cancel()
            timerTask = null
        }
        if (timer != null) {
            timer?.cancel()
            timer?.purge()
            timer = null
        }
    }

    /**
     * Resets the flags on every gear in the given list, assigns its group, and marks it disabled
     * with a reason when it is unaffordable or outside the limits. It also picks the largest
     * usable gear as the max-purchase candidate. The list must be non-empty because the candidate
     * starts at list[0].
     */
    private fun buildGearsList(list: List<SharesPrePurchaseGears>): List<SharesPrePurchaseGears> {
        val gearsList = ArrayList<SharesPrePurchaseGears>()
        val hkAccount = prePurInfo?.let { it.hkAccount }
        val amount = hkAccount?.let { it.amount }
        val handlingCharge = prePurInfo!!.handlingCharge
        val groupThreshold = prePurInfo?.groupThreshold
        var maxUseAbleGears = list[0]
        // Cash left after the handling charge; in cash mode a gear qualifies as the max candidate
        // only if its amount fits inside this.
        val availableCash = amount!!.subtract(handlingCharge)
        val a_group = "A"
        val group =
            mConfirmSettleEntity.mRateGears?.let { it.group } ?: a_group
        for (gears in list) {
            gears.isMaxPur = false
            gears.isSelected = false
            gears.isDisable = false
            gears.isNotEnoughCash = false
            gears.isNeedContactCustomerService = false
            gears.disableMsg = ""
            gears.maxPurTipText = ""
            // Example with groupThreshold 5,000,000: a gear of 4,990,000 goes to group 1 and one
            // of 5,010,000 goes to group 2; a gear exactly at the threshold is group 1.
            if (gears.sharesPurchaseAmount.compareTo(groupThreshold) <= 0) {
                gears.groupText = getString(R.string.dy_ipo_pur_group_first)
                gears.groupHeaderId = 1L
            } else {
                gears.groupText = getString(R.string.dy_ipo_pur_group_second)
                gears.groupHeaderId = 2L
            }
            // Shortfall for this gear under the current purchase type and the gear's own deposit;
            // a positive value means the balance does not cover it.
            val needCash = calcNeedAmount(gears.sharesPurchaseAmount, gears.despoit)
            // In cash mode the candidate moves to a gear only when that gear fits availableCash
            // and is strictly larger. For gears 3,000, 6,000 and 12,000 with balance 10,000 and
            // charge 100, availableCash is 9,900 and the candidate ends at 6,000.
            if (mConfirmSettleEntity.mCurrentPurType == 1) {
                //计算申购额对应档位的手数,如果档位一样,就用手数多的
                if (gears.sharesPurchaseAmount.compareTo(availableCash) > 0) {
                    //不可用
                } else if (maxUseAbleGears.sharesPurchaseAmount.compareTo(gears.sharesPurchaseAmount) >= 0) {
                    //不可用
                } else {
                    // Only a strictly larger affordable amount replaces the candidate, so among
                    // equal amounts the first one in the list stays.
                    maxUseAbleGears = gears
                }
                // The shortfall message also carries the formatted missing amount, and
                // isNotEnoughCash drives the deposit reminder.
                if (needCash.compareTo(BigDecimal.ZERO) > 0) {
                    gears.isDisable = true
                    gears.isNotEnoughCash = true
                    gears.disableMsg = getString(
                        R.string.dy_ipo_pur_need_amount,
                        NumberUtils2.formatNumber(needCash.toDouble(), 16)
                    )
                }
            } else {
                //融资不是看手数,而是要看补充资金
                if (needCash.compareTo(BigDecimal.ZERO) > 0) {
                    // In financing mode the checks run in this order: shortfall, rate-gear
                    // purchaseQuota, subscription purposeQuota, group mismatch. Each match
                    // overwrites disableMsg, so the last matching rule's message is shown.
                    gears.isDisable = true
                    gears.isNotEnoughCash = true
                    gears.disableMsg = getString(
                        R.string.dy_ipo_pur_need_amount,
                        NumberUtils2.formatNumber(needCash.toDouble(), 16)
                    )
                }
                if (mConfirmSettleEntity.mRateGears != null) {
                    if (gears.sharesPurchaseAmount.compareTo(mConfirmSettleEntity.mRateGears!!.purchaseQuota) > 0) {
                        gears.isDisable = true
                        gears.disableMsg = getString(
                            R.string.dy_ipo_pur_count_out_of_purchase_amount
                        )
                    }
                }
                // Amounts above the subscribed purposeQuota also set isNeedContactCustomerService,
                // which makes showGearsRemind offer customer service instead of a deposit.
                if (mConfirmSettleEntity.mSubscribeStatus && (gears.sharesPurchaseAmount.compareTo(
                        prePurInfo!!.subscribe.purposeQuota
                    ) > 0)
                ) {
                    gears.isDisable = true
                    gears.isNeedContactCustomerService = true
                    gears.disableMsg = getString(
                        R.string.dy_ipo_pur_count_out_of_group_dialog
                    )

                }
                // With a successful subscription, gears outside the chosen group ("A" with group
                // 1, "B" with group 2) are disabled.
                if (mConfirmSettleEntity.mSubscribeStatus && ((group == "B" && gears.groupHeaderId == 1L) || (group == a_group && gears.groupHeaderId == 2L))
                ) {
                    gears.isDisable = true
                    gears.disableMsg = getString(
                        R.string.dy_ipo_pur_count_out_of_group_dialog
                    )
                }
                // A financing candidate must have no shortfall, be strictly larger, and not be
                // disabled. With a subscription it must also sit in the chosen group; without one
                // it must be strictly below the rate gear's purchaseQuota.
                if (needCash.compareTo(BigDecimal.ZERO) <= 0) {
                    if (maxUseAbleGears.sharesPurchaseAmount.compareTo(gears.sharesPurchaseAmount) >= 0) {
                        //不可用
                    } else if (gears.isDisable) {
                        //不可用
                    } else if (mConfirmSettleEntity.mSubscribeStatus) {
                        if (group == "A" && gears.groupHeaderId == 1L || (group == "B" && gears.groupHeaderId == 2L)
                        ) {
                            maxUseAbleGears = gears
                        }
                    } else {
                        if ((gears.sharesPurchaseAmount.compareTo(mConfirmSettleEntity.mRateGears?.purchaseQuota) < 0)
                        ) {
                            maxUseAbleGears = gears
                        }
                    }
                }
            }
            gearsList.add(gears)
        }
        // In cash mode the max flag is set only if the candidate fits availableCash; when even
        // list[0] does not fit, no gear is flagged and the max button stays disabled.
        if (mConfirmSettleEntity.mCurrentPurType == 1) {
            if (maxUseAbleGears.sharesPurchaseAmount.compareTo(availableCash) <= 0) {
                maxUseAbleGears.isMaxPur = true
                maxUseAbleGears.maxPurTipText = getString(R.string.dy_ipo_pur_cash_max)
            }
        } else {
            // In financing mode the candidate is flagged only when it is enabled and its
            // shortfall, recomputed here, is zero or less.
            if (!maxUseAbleGears.isDisable) {
                if (calcNeedAmount(
                        maxUseAbleGears.sharesPurchaseAmount,
                        maxUseAbleGears.despoit
                    ).compareTo(BigDecimal.ZERO) <= 0
                ) {
                    maxUseAbleGears.isMaxPur = true
                    maxUseAbleGears.maxPurTipText = getString(R.string.dy_ipo_pur_ipo_max)
                }
            }
            //判断是否需要置灰一手绿通
            if ("N" == prePurInfo!!.oneHandFlag && gearsList[0].handNum == 1) {
                // When oneHandFlag is "N" and the first gear is a single lot, that gear is
                // disabled; this runs after the max candidate has been chosen.
                gearsList[0].isDisable = true
                gearsList[0].disableMsg = getString(
                    R.string.dy_ipo_pur_tip_support_one_hand
                )
            }
        }

        return gearsList
    }

    /**
     * 更新申购方式选择视图
     */
    private fun updatePurTypeViews(entity: SharesPrePurInfoEntity) {
        var purTextColorRes: Int
        var purTextBgRes = 0
        var purTextTipRes: Int
        var purTipMsg: String
        var purTipMsgAlpha: Float
        var purTipClickable: Boolean


        // Default title and tip colours; branches below override them when a card is live or
        // selected.
        purTextColorRes = R.color._3D4A5B
        purTextTipRes = R.color._F28900
        val currentTimeMillis = System.currentTimeMillis()

        //现金打新
        var purTypeIconImageResId: Int
        // The cash cutoff is internetCutofftime, parsed to epoch milliseconds; after it the cash
        // card shows the timeout text and is not clickable.
        val withdrawCutofftime = entity.internetCutofftime
        val millis = AppUtils.parseDateTimeToMillis(withdrawCutofftime)
        val amount = entity.hkAccount.amount
        val purchaseGears = entity.purchaseGears
        val minPur = purchaseGears[0].sharesPurchaseAmount
        // Cash card states, in order: past the cutoff (not clickable); balance below the smallest
        // gear plus handling charge (clickable, no tip); otherwise a countdown, drawn as selected
        // when the type is 1.
        if (currentTimeMillis > millis) {
            //已过现金打新截止时间，不可选择
            purTipMsg = getString(
                R.string.dy_ipo_shares_purchase_timeout,
                AppUtils.formatMonthDayMinuteFromMillis(millis.toString())
            )

            purTipMsgAlpha = 1f
            purTypeIconImageResId = R.mipmap.ico_unselected
            purTipClickable = false
            purTextBgRes = R.drawable.bg_shape_shares_purchase_type_unchecked
        } else {
            val checkFund = minPur.add(entity.handlingCharge)
            // For example, with a smallest gear of 3,000, a charge of 100 and a balance of 3,050,
            // the balance is below 3,100, so the empty-tip state applies.
            if (amount.compareTo(checkFund) < 0) {
                //余额低于最低一档申购额加服务费
                purTipMsg = ""
                purTipMsgAlpha = 1f
                purTypeIconImageResId = R.mipmap.ico_unselected
                purTipClickable = true
                purTextBgRes = R.drawable.bg_shape_shares_purchase_type_unchecked
            } else {
                //正在申购，展示距截止的时间
                purTextTipRes = R.color._3D4A5B
                purTipMsg = getString(
                    R.string.dy_ipo_shares_purchase_to_end,
                    AppUtils.formatDurationShort(currentTimeMillis, millis)
                )

                if (mConfirmSettleEntity.mCurrentPurType == 1) {
                    purTextColorRes = R.color._4C8DF7
                    purTextTipRes = R.color._4C8DF7
                    purTipMsgAlpha = 0.6f
                    purTypeIconImageResId = R.mipmap.ico_selected
                    purTipClickable = true
                    purTextBgRes = R.drawable.bg_shape_shares_purchase_type_checked
                } else {
                    purTipMsgAlpha = 0.6f
                    purTypeIconImageResId = R.mipmap.ico_unselected
                    purTipClickable = true
                    purTextBgRes = R.drawable.bg_shape_shares_purchase_type_unchecked
                }
            }
        }


        // isClickable is set first and the listener is attached only when clickable, because
        // setOnClickListener would make the view clickable again.
        findViewById<RelativeLayout>(R.id.rl_cash_pur).isClickable = purTipClickable
        if (purTipClickable) {
            findViewById<RelativeLayout>(R.id.rl_cash_pur).setOnClickListener(this)
        }
        findViewById<RelativeLayout>(R.id.rl_cash_pur).alpha = 1F
        findViewById<RelativeLayout>(R.id.rl_cash_pur).setBackgroundResource(purTextBgRes)
        findViewById<TextView>(R.id.tv_cash_pur_title).setTextColor(
            ContextCompat.getColor(
                this,
                purTextColorRes
            )
        )
        findViewById<TextView>(R.id.tv_cash_pur_tip).text = purTipMsg
        findViewById<TextView>(R.id.tv_cash_pur_tip).setTextColor(
            ContextCompat.getColor(
                this,
                purTextTipRes
            )
        )
        findViewById<TextView>(R.id.tv_cash_pur_tip).alpha = purTipMsgAlpha
        findViewById<ImageView>(R.id.iv_cash_pur_select).setImageResource(
            purTypeIconImageResId
        )
        //融资打新
        val daiSubMsg = entity.financingPurchaseFlag
        purTextColorRes = R.color._3D4A5B
        purTextTipRes = R.color._F28900
        var ipoPurClickable = false
        var ipoTipClickable = true
        val millis2 = entity.financing.cutofftime
        val pamillis = AppUtils.parseDateTimeToMillis(millis2)
        val ipoCurrentTimeMillis = System.currentTimeMillis()
        val status = entity.subscribe.status
        // Threshold is zero, so the countdown branch applies to any non-negative balance.
        val maxUseAmount = BigDecimal(0)
        // When the card itself cannot be chosen, ipoTipClickable stays true only in the "WAIT"
        // branch, so only there does tapping the tip open the explanation dialog.
        if ("N" == daiSubMsg) {
            //不支持融资申购
            purTipMsg = getString(R.string.dy_ipo_shares_purchase_no_support_ipo)

            ipoTipClickable = false
            purTipMsgAlpha = 1f
            purTypeIconImageResId = R.mipmap.ico_unselected
            purTextBgRes = R.drawable.bg_shape_shares_purchase_type_unchecked
        } else if (ipoCurrentTimeMillis > pamillis) {
            //已过融资截止时间
            purTipMsg = getString(
                R.string.dy_ipo_shares_purchase_timeout,
                AppUtils.formatMonthDayMinuteFromMillis(pamillis.toString())
            )

            purTipMsgAlpha = 1f
            ipoTipClickable = false
            purTypeIconImageResId = R.mipmap.ico_unselected
            purTextBgRes = R.drawable.bg_shape_shares_purchase_type_unchecked
        } else if ("WAIT" == status) {
            //待经纪商分配额度
            purTipMsg = getString(R.string.dy_ipo_shares_purchase_unallocated)

            // setCompoundDrawables draws nothing without bounds, so the drawable gets an explicit
            // 36×36 pixel box before it is attached.
            val drawable =
                ContextCompat.getDrawable(this, R.mipmap.ico_prompt_orange)
            drawable?.setBounds(0, 0, 36, 36)
            findViewById<TextView>(R.id.tv_ipo_pur_tip).setCompoundDrawables(
                null,
                null,
                drawable,
                null
            )

            findViewById<TextView>(R.id.tv_ipo_pur_tip).compoundDrawablePadding = AppUtils.dpToPx(2)
            findViewById<TextView>(R.id.tv_ipo_pur_tip).alpha = 1f
            purTipMsgAlpha = 1f
            purTypeIconImageResId = R.mipmap.ico_unselected
            purTextBgRes = R.drawable.bg_shape_shares_purchase_type_unchecked
        } else if (amount.compareTo(maxUseAmount) >= 0) {
            // Once the card is selectable the tip is no longer clickable, so taps go to the card
            // and switch the type.
            purTextTipRes = R.color._3D4A5B
            purTipMsg = getString(
                R.string.dy_ipo_shares_purchase_to_end,
                AppUtils.formatDurationShort(ipoCurrentTimeMillis, pamillis)
            )

            if (mConfirmSettleEntity.mCurrentPurType == 2) {
                purTextColorRes = R.color._4C8DF7
                purTextTipRes = R.color._4C8DF7
                purTipMsgAlpha = 0.6f
                ipoPurClickable = true
                ipoTipClickable = false
                purTypeIconImageResId = R.mipmap.ico_selected
                purTextBgRes = R.drawable.bg_shape_shares_purchase_type_checked
            } else {
                purTipMsgAlpha = 0.6f
                ipoPurClickable = true
                ipoTipClickable = false
                purTypeIconImageResId = R.mipmap.ico_unselected
                purTextBgRes = R.drawable.bg_shape_shares_purchase_type_unchecked
            }
        } else {
            //额度不足
            purTipMsg =
                getString(
                    R.string.dy_ipo_shares_purchase_not_enough,
                    maxUseAmount.toString()
                )
            purTipMsgAlpha = 1f
            ipoTipClickable = false
            purTypeIconImageResId = R.mipmap.ico_unselected
            purTextBgRes = R.drawable.bg_shape_shares_purchase_type_unchecked
        }
        // The same clickable-before-listener order as the cash card applies to both the card and
        // its tip text.
        findViewById<RelativeLayout>(R.id.rl_ipo_pur).isClickable = ipoPurClickable
        if (ipoPurClickable) {
            findViewById<RelativeLayout>(R.id.rl_ipo_pur).setOnClickListener(this)
        }
        findViewById<TextView>(R.id.tv_ipo_pur_tip).isClickable = ipoTipClickable
        if (ipoTipClickable) {
            findViewById<TextView>(R.id.tv_ipo_pur_tip).setOnClickListener(this)
        }
        findViewById<RelativeLayout>(R.id.rl_ipo_pur).alpha = 1F
        findViewById<RelativeLayout>(R.id.rl_ipo_pur).setBackgroundResource(purTextBgRes)
        findViewById<TextView>(R.id.tv_ipo_pur_title).setTextColor(
            ContextCompat.getColor(
                this,
                purTextColorRes
            )
        )
        findViewById<TextView>(R.id.tv_ipo_pur_tip).text = purTipMsg
        findViewById<TextView>(R.id.tv_ipo_pur_tip).alpha = purTipMsgAlpha
        findViewById<TextView>(R.id.tv_ipo_pur_tip).setTextColor(
            ContextCompat.getColor(
                this,
                purTextTipRes
            )
        )
        findViewById<ImageView>(R.id.iv_ipo_pur_select).setImageResource(
            purTypeIconImageResId
        )

    }

    /**
     * Rebuilds rushGearsList from the server rate gears. With a successful subscription it also
     * sets mRateGears to the gear whose group and multiple match the subscription (BigDecimal
     * equality, so scale must match too), and a later match replaces an earlier one.
     */
    private fun loadRushRateGears() {
        rushGearsList.clear()
        prePurInfo?.rateGears?.forEach {
            if (mConfirmSettleEntity.mSubscribeStatus) {
                if (prePurInfo?.subscribe?.group == it.group) {
                    if (prePurInfo?.subscribe?.mulriple == it.multiple) {
                        mConfirmSettleEntity.mRateGears = it
                    }
                }
            }
            // Only RUSH_PURCHASE gears make up the rush list; the subscription match above is
            // checked on every gear regardless of type.
            if ("RUSH_PURCHASE" == it.purchaseType) {
                rushGearsList.add(it)
            }
        }
        // Ascending multiple, so index 0 is the smallest and becomes the default and pre-selected
        // entry.
        if (rushGearsList.size > 1) {
            rushGearsList.sortWith(compareBy { it.multiple })
        }
        if (rushGearsList.isNotEmpty()) {
            rushGearsList[0].isSelected = true
        }
    }

    /**
     * Shows the given text in a single-button reminder dialog; the dialog is built once, and its
     * content is replaced only when it is not already showing.
     */
    private fun showTipDialog(javaClass: String) {
        if (tipDialog == null) {
            tipDialog = CommonRemindDialog.CommonRemindBuilder()
                .setContext(this)
                .setTitle(getString(R.string.dy_ipo_pur_tip_dialog_title))
                .setContent("")
                .setConfirmText(
                    getString(R.string.dy_ipo_pur_tip_dialog_button_text)
                )
                .setSingleButton().build()

        }
        tipDialog?.setCanceledOnTouchOutside(false)
        if (!tipDialog!!.isShowing) {
            tipDialog!!.setContent(javaClass)
            tipDialog!!.show()
        }
    }

    /**
     * Serialising and deserialising with Gson produces new gear objects, so the flags that
     * buildGearsList writes land on this copy and not on prePurInfo.purchaseGears, which
     * resetGearsList flags separately for the strip.
     */
    private fun loadPurchaseGears() {
        prePurInfo?.purchaseGears?.let {
            val list: MutableList<SharesPrePurchaseGears> =
                GsonUtils.fromJson(
                    GsonUtils.toJson(it),
                    object : TypeToken<MutableList<SharesPrePurchaseGears>>() {}.type
                )
            // The list is cleared and refilled in place, so holders of the same list object see
            // the new content.
            purchaseGearsList.clear()
            purchaseGearsList.addAll(buildGearsList(list))
        }
    }

    /**
     * Switches the subscription group panel (1 = A, 2 = B): it unchecks the old group, clears the
     * chosen multiple, hides the gear strip, disables the next-step button and checks the new
     * group.
     */
    private fun switchGroupRateType(groupType: Int) {
        // Tapping the already-chosen group changes nothing.
        if (mConfirmSettleEntity.mCurrentGroupRateGearsType == groupType) return
        //清掉选中状态
        if (mConfirmSettleEntity.mCurrentGroupRateGearsType == 1) {
            setAGroupChecked(false)
        } else if (mConfirmSettleEntity.mCurrentGroupRateGearsType == 2) {
            setBGroupChecked(false)
        }

        //更改倍数选择
        mConfirmSettleEntity.cleanRateGears()
        //清掉倍数
        findViewById<TextView>(R.id.tv_ipo_times).text = ""
        // The strip stays hidden until a new multiple is chosen through onRateSelected, which
        // shows it again.
        findViewById<LinearLayout>(R.id.ll_purchase_gears_select).visibility = View.GONE
        findViewById<TextView>(R.id.tv_bottom_total_amount).text = getString(
            R.string.dy_ipo_pur_amount, NumberUtils2.formatNumber(
                mConfirmSettleEntity.mPurTotalCharge.toDouble(),
                16
            )
        )
        findViewById<Button>(R.id.bt_pur_next_step).isEnabled = false

        //更新分组状态
        mConfirmSettleEntity.mCurrentGroupRateGearsType = groupType
        if (groupType == 1) {
            setAGroupChecked(true)
        } else if (groupType == 2) {
            setBGroupChecked(true)
        }
        // The multiple selector row appears only once a group is chosen.
        findViewById<RelativeLayout>(R.id.rl_select_ipo_times).visibility =
            if (mConfirmSettleEntity.mCurrentGroupRateGearsType == 0) View.GONE else View.VISIBLE

        resetRateGearsSelect(aGroupRateGears)
        resetRateGearsSelect(bGroupRateGears)
    }

    /**
     * Changes the purchase type: 1 is cash, 2 is financing, and 0 (used by onActivityResult and
     * getMarginListSuccess) selects neither. It resets the quick buttons and strip selection, then
     * runs applyPurType and checks the new card only if that succeeds.
     */
    private fun switchPurType(purType: Int) {
        //1为现金,2为融资
        //重复点击不生效
        if (mConfirmSettleEntity.mCurrentPurType == purType) return
        // Hides the remind bar from the previous type; updateGearsButtons inside applyPurType
        // shows it again if needed.
        findViewById<RelativeLayout>(R.id.mRlRemindPart).setVisible(false)
        enableQuickButtons()
        //清除UI的选中状态
        if (mConfirmSettleEntity.mCurrentPurType == 1) {
            setCashPurChecked(false)
        } else if (mConfirmSettleEntity.mCurrentPurType == 2) {
            setIpoPurChecked(false)
        }

        // Without a chosen multiple the group choice is also cleared and the multiple text is
        // emptied.
        if (mConfirmSettleEntity.mRateGears == null) {
            //更改倍数选择
            mConfirmSettleEntity.cleanCurrentGroupRateGearsType()
            //清掉倍数
            findViewById<TextView>(R.id.tv_ipo_times).text = ""

        }
        findViewById<TextView>(R.id.tv_bottom_total_amount).text = getString(
            R.string.dy_ipo_pur_amount, NumberUtils2.formatNumber(
                mConfirmSettleEntity.mPurTotalCharge.toDouble(),
                16
            )
        )

        //手动取消选择
        countAdapter.setSelectedPosition(-1)
        // The adapter position is reset to -1 first so the next selectGears call is not ignored by
        // its same-position check.
        mConfirmSettleEntity.mCurrentPurType = purType
        // False only for financing without a subscription when no rush gear exists; the type is
        // then back to 0 and neither card is checked.
        val applyPurType = applyPurType()
        if (applyPurType) {
            resetMaxPurchase()
            if (purType == 1) {
                setCashPurChecked(true)
            } else if (purType == 2) {
                setIpoPurChecked(true)
            }
        }
    }

    /**
     * Sorts the server rate gears into group A and group B lists by ascending multiple and
     * remembers the first RUSH_PURCHASE gear.
     */
    @Deprecated("不需要区分甲乙组")
    fun splitRateGearsByGroup() {
        aGroupRateGears.clear()
        bGroupRateGears.clear()
        prePurInfo?.rateGears?.forEach {
            if ("A" == it.group) {
                aGroupRateGears.add(it)
            } else if ("B" == it.group) {
                bGroupRateGears.add(it)
            }
            if ("RUSH_PURCHASE" == it.purchaseType && rushPurchaseGears == null) {
                rushPurchaseGears = it
            }
        }
        if (aGroupRateGears.size > 1) {
            aGroupRateGears.sortWith(compareBy { it.multiple })
        }
        if (bGroupRateGears.size > 1) {
            bGroupRateGears.sortWith(compareBy { it.multiple })
        }
    }

    /**
     * Calls resetSelect on every rate gear in the list.
     */
    private fun resetRateGearsSelect(list: MutableList<SharesPrePurRateGears>) {
        list.forEach {
            //核心是清除不应该处于选中的状态
            it.resetSelect()
        }
    }

    /**
     * Recomputes gear flags and quick buttons for the current type, then refreshes the strip. Cash
     * uses no group or one-lot rules. Financing without a subscription requires a rush gear and
     * defaults to the smallest multiple; with a subscription it takes the group and multiple from
     * the subscription.
     */
    private fun applyPurType(): Boolean {
        //添加可选择的状态--加载手数分档
        if (mConfirmSettleEntity.mCurrentPurType == 1) {
            //处理非融资额度
            updateGearsButtons(false, false, false)
        } else if (mConfirmSettleEntity.mCurrentPurType == 2) {
            val oneHandFlag = prePurInfo!!.oneHandFlag
            if (!mConfirmSettleEntity.mSubscribeStatus) {
                // With no rush gear, financing cannot proceed: a toast points to cash and the type
                // drops back to 0.
                if (rushGearsList.size == 0) {
                    AppUtils.showShortToast("默认倍数不存在，请选择现金申购")
                    mConfirmSettleEntity.mCurrentPurType = 0
                    return false
                }
                if (mConfirmSettleEntity.mRateGears == null) {
                    mConfirmSettleEntity.mRateGears = rushGearsList[0]
                }
                updateGearsButtons(true, "Y" == oneHandFlag, false)
            } else {
                // With a subscription the rate gear is taken from the subscription's group and
                // multiple, and the group type becomes 1 for "A" and 2 for anything else.
                matchSubscribeRateGears()
                val group = prePurInfo?.subscribe?.group
                mConfirmSettleEntity.mCurrentGroupRateGearsType = if ("A" == group) 1 else 2
                //开启预约股票
                updateGearsButtons(true, "Y" == oneHandFlag, true)

            }


        }
        //更新申购额列表
        updatePurchaseGearsAdapter()
        return true
    }

    /**
     * Builds the strip list: it flags up to maxVisibleGears gears in place and then appends an
     * isMore item when the source is longer. For example, 10 gears give 6 flagged items plus one
     * more item; exactly 6 give 6 items and none extra.
     */
    private fun resetGearsList(list: List<SharesPrePurchaseGears>): List<SharesPrePurchaseGears> {

        // groupThreshold splits the gears the same way as in buildGearsList, so group ids agree
        // between the strip and purchaseGearsList.
        val groupThreshold = prePurInfo?.groupThreshold
        val gearsList = ArrayList<SharesPrePurchaseGears>()
        val totalSize = list.size
        var count = 0
        val a_group = "A"
        val group =
            mConfirmSettleEntity.mRateGears?.let { it.group } ?: a_group
        Log.e("resetGearsList->group:", group)
        for (gears in list) {
            // The first maxVisibleGears entries are taken in source order; onGearsSelected passes
            // a sublist so the strip starts at the chosen gear.
            if (count >= maxVisibleGears) {
                break
            }
            //清除所有状态
            gears.isMaxPur = false
            gears.isSelected = false
            gears.isDisable = false
            gears.disableMsg = ""
            gears.isNotEnoughCash = false
            gears.isMore = false
            gears.isNeedContactCustomerService = false
            if (gears.sharesPurchaseAmount.compareTo(groupThreshold) <= 0) {
                gears.groupText = getString(R.string.dy_ipo_pur_group_first)
                gears.groupHeaderId = 1L
            } else {
                gears.groupText = getString(R.string.dy_ipo_pur_group_second)
                gears.groupHeaderId = 2L
            }
            val needCash = calcNeedAmount(gears.sharesPurchaseAmount, gears.despoit)
            // Cash mode only checks the shortfall; there are no quota, group or one-lot rules.
            if (mConfirmSettleEntity.mCurrentPurType == 1) {
                if (needCash.compareTo(BigDecimal.ZERO) > 0) {
                    gears.isDisable = true
                    gears.isNotEnoughCash = true
                    gears.disableMsg = getString(
                        R.string.dy_ipo_pur_need_amount,
                        NumberUtils2.formatNumber(needCash.toDouble(), 16)
                    )
                }
                gearsList.add(gears)
                count++
            } else {
                //融资不是看手数,而是要看补充资金
                if (needCash.compareTo(BigDecimal.ZERO) > 0) {
                    // Financing applies the same rules as buildGearsList, but with the non-dialog
                    // group message and with the one-lot rule checked on every gear rather than
                    // only the first.
                    gears.isDisable = true
                    gears.isNotEnoughCash = true
                    gears.disableMsg = getString(
                        R.string.dy_ipo_pur_need_amount,
                        NumberUtils2.formatNumber(needCash.toDouble(), 16)
                    )
                }
                if (mConfirmSettleEntity.mRateGears != null) {
                    if (gears.sharesPurchaseAmount.compareTo(mConfirmSettleEntity.mRateGears!!.purchaseQuota) > 0) {
                        gears.isDisable = true
                        gears.disableMsg = getString(
                            R.string.dy_ipo_pur_count_out_of_purchase_amount
                        )
                    }
                }
                if (mConfirmSettleEntity.mSubscribeStatus && (gears.sharesPurchaseAmount.compareTo(
                        prePurInfo!!.subscribe.purposeQuota
                    ) > 0)
                ) {
                    gears.isDisable = true
                    gears.isNeedContactCustomerService = true
                    gears.disableMsg = getString(
                        R.string.dy_ipo_pur_count_out_of_group
                    )

                }
                if (mConfirmSettleEntity.mSubscribeStatus && ((group == "B" && gears.groupHeaderId == 1L) || (group == a_group && gears.groupHeaderId == 2L))
                ) {
                    gears.isDisable = true
                    gears.disableMsg = getString(
                        R.string.dy_ipo_pur_count_out_of_group
                    )

                }
                // A one-lot gear is disabled when oneHandFlag is "N"; as the last check, its
                // message replaces any earlier one.
                if ("N" == prePurInfo!!.oneHandFlag && gears.handNum == 1) {
                    gears.isDisable = true
                    gears.disableMsg = getString(
                        R.string.dy_ipo_pur_tip_support_one_hand
                    )

                }
                gearsList.add(gears)
                count++
            }
        }


        //档位数超过可展示数量时，追加查看更多项
        if (totalSize > maxVisibleGears) {
            // The more item is a fresh gear with only isMore set; convert skips binding for it,
            // and a tap on it opens the full gear dialog.
            val item = SharesPrePurchaseGears()
            item.isMore = true
            gearsList.add(item)
        }
        Log.e("newPrePurGears", gearsList.toString())
        return gearsList
    }

    /**
     * Like resetGearsList with the limit raised by hasMoreLimit, but it applies the financing
     * rules regardless of type and then drops the first hasMoreLimit items. For example, 10 gears
     * with hasMoreLimit 2 keep 8 plus a more item, 9 in all, and return the last 7.
     */
    private fun resetMoreGearsList(
        list: List<SharesPrePurchaseGears>,
        hasMoreLimit: Int,
    ): List<SharesPrePurchaseGears> {

        val groupThreshold = prePurInfo?.groupThreshold
        val gearsList = ArrayList<SharesPrePurchaseGears>()
        val totalSize = list.size
        var count = 0
        val a_group = "A"
        val group =
            mConfirmSettleEntity.mRateGears?.let { it.group } ?: a_group
        Log.e("resetGearsList->group:", group)
        for (gears in list) {

            // The cap grows by hasMoreLimit so that, after the first hasMoreLimit items are
            // dropped, up to maxVisibleGears gears remain.
            if (count >= maxVisibleGears + hasMoreLimit) {
                break
            }
            //清除所有状态
            gears.isMaxPur = false
            gears.isSelected = false
            gears.isDisable = false
            gears.isNotEnoughCash = false
            gears.disableMsg = ""
            gears.isMore = false
            gears.isNeedContactCustomerService = false
            if (gears.sharesPurchaseAmount.compareTo(groupThreshold) <= 0) {
                gears.groupText = getString(R.string.dy_ipo_pur_group_first)
                gears.groupHeaderId = 1L
            } else {
                gears.groupText = getString(R.string.dy_ipo_pur_group_second)
                gears.groupHeaderId = 2L
            }
            val needCash = calcNeedAmount(gears.sharesPurchaseAmount, gears.despoit)
            if (needCash.compareTo(BigDecimal.ZERO) > 0) {
                gears.isDisable = true
                gears.isNotEnoughCash = true
                gears.disableMsg = getString(
                    R.string.dy_ipo_pur_need_amount,
                    NumberUtils2.formatNumber(needCash.toDouble(), 16)
                )
            }
            if (gears.sharesPurchaseAmount.compareTo(mConfirmSettleEntity.mRateGears?.purchaseQuota) > 0) {
                gears.isDisable = true
                gears.disableMsg = getString(
                    R.string.dy_ipo_pur_count_out_of_purchase_amount
                )
            }
            if (mConfirmSettleEntity.mSubscribeStatus && (gears.sharesPurchaseAmount.compareTo(
                    prePurInfo!!.subscribe.purposeQuota
                ) > 0)
            ) {
                gears.isDisable = true
                gears.isNeedContactCustomerService = true
                gears.disableMsg = getString(
                    R.string.dy_ipo_pur_count_out_of_group
                )

            }
            if (mConfirmSettleEntity.mSubscribeStatus && ((group == "B" && gears.groupHeaderId == 1L) || (group == a_group && gears.groupHeaderId == 2L))
            ) {
                gears.isDisable = true
                gears.disableMsg = getString(
                    R.string.dy_ipo_pur_count_out_of_group
                )

            }
            gearsList.add(gears)
            count++
        }

        //档位数超过可展示数量时，追加查看更多项
        if (totalSize > maxVisibleGears + hasMoreLimit) {
            val item = SharesPrePurchaseGears()
            item.isMore = true
            gearsList.add(item)
        }
        Log.e("newPrePurGears", gearsList.toString())

        // Items are dropped only when at least one kept item, including the more item, is enabled
        // and the list is long enough; otherwise the whole list comes back.
        return if (hasMoreLimit <= gearsList.size && gearsList.any { !it.isDisable }) {
            gearsList.subList(hasMoreLimit, gearsList.size)
        } else gearsList
    }

    /**
     * 范围档位选择的时候启用选择
     */
    private fun enableQuickButtons() {
        // Clears the quick-select group and shows all three buttons enabled; updateGearsButtons
        // disables the ones that do not apply afterwards.
        findViewById<RadioGroup>(R.id.mRgQuickSelection).clearCheck()
        findViewById<RadioButton>(R.id.mBtnMaxPurchase).isEnabled = true
        findViewById<RadioButton>(R.id.mBtnOneHandAGroup).isEnabled = true
        findViewById<RadioButton>(R.id.mBtnHeadBGroup).isEnabled = true
        findViewById<RadioButton>(R.id.mBtnMaxPurchase).alpha = 1f
        findViewById<RadioButton>(R.id.mBtnOneHandAGroup).alpha = 1f
        findViewById<RadioButton>(R.id.mBtnHeadBGroup).alpha = 1f
    }

    /**
     * 手动选择了档位后重置快速选择的透明度
     */
    private fun refreshQuickSelectionAlpha() {
        // Clears the checked button and matches each button's alpha to its enabled state.
        findViewById<RadioGroup>(R.id.mRgQuickSelection).clearCheck()
        findViewById<RadioButton>(R.id.mBtnMaxPurchase).alpha =
            if (findViewById<RadioButton>(R.id.mBtnMaxPurchase).isEnabled) 1f else 0.3f
        findViewById<RadioButton>(R.id.mBtnOneHandAGroup).alpha =
            if (findViewById<RadioButton>(R.id.mBtnOneHandAGroup).isEnabled) 1f else 0.3f
        findViewById<RadioButton>(R.id.mBtnHeadBGroup).alpha =
            if (findViewById<RadioButton>(R.id.mBtnHeadBGroup).isEnabled) 1f else 0.3f
    }

    /**
     * Opens the full gear dialog. It requires a chosen purchase type and first rebuilds
     * purchaseGearsList with fresh flags, so the dialog lists the same state as the quick buttons.
     */
    private fun showPurchaseCountDialog() {
        if (mConfirmSettleEntity.mCurrentPurType == 0) {
            AppUtils.showShortToast("请先选择申购方式")
            return
        }
        prePurInfo?.purchaseGears?.let {
            val list: MutableList<SharesPrePurchaseGears> =
                GsonUtils.fromJson(
                    GsonUtils.toJson(it),
                    object : TypeToken<MutableList<SharesPrePurchaseGears>>() {}.type
                )
            purchaseGearsList.clear()
            purchaseGearsList.addAll(buildGearsList(list))
            // The dialog is created once and keeps the list object it was given; the purchase type
            // is passed on each show.
            if (purchaseOptionDialog == null) {
                purchaseOptionDialog =
                    GearsSelectDialog(this, purchaseGearsList)
                purchaseOptionDialog?.setCanceledOnTouchOutside(false)
                purchaseOptionDialog!!.setListener(this)
            }
            if (!purchaseOptionDialog!!.isShowing) {
                purchaseOptionDialog!!.setPurType(mConfirmSettleEntity.mCurrentPurType)
                purchaseOptionDialog!!.show()

            }
        }
    }

    /**
     * 按预约的分组和倍数匹配额度档位
     */
    private fun matchSubscribeRateGears() {
        // Finds the rate gear whose group and multiple match the subscription. Multiples are
        // compared as doubles, so 10 and 10.00 match here; when several match, the last one wins.
        prePurInfo?.rateGears?.forEach {
            if (mConfirmSettleEntity.mSubscribeStatus) {
                if (prePurInfo?.subscribe?.group == it.group) {
                    prePurInfo?.subscribe?.let { subscribe ->
                        val mulriple = subscribe.mulriple
                        if (mulriple != null && mulriple.toDouble() == it.multiple.toDouble()) {
                            mConfirmSettleEntity.mRateGears = it
                        }
                    }
                }
            }
        }
    }

    /**
     * run executes on the Timer's background thread, so it only posts message 1; the handler
     * performs the view update on the main thread.
     */
    inner class PurchaseTimerTask : TimerTask() {
        override fun run() {
            val message = handler!!.obtainMessage(1)
            handler!!.sendMessage(message)
        }
    }

    /**
     * ITEM_VIEW is a gear and MORE_VIEW the "more" item. Only gears get bound data.
     */
    inner class PurchaseCountRecyclerAdapter(dataList: MutableList<SharesPrePurchaseGears>) :
        BaseMultiItemQuickAdapter<SharesPrePurchaseGears, BaseViewHolder>(dataList) {

        /**
         * Two view types: ITEM_VIEW gears use the count layout and MORE_VIEW items use the more
         * layout.
         */
        init {
            addItemType(SharesPrePurchaseGears.ITEM_VIEW, R.layout.item_shares_purchase_count)
            addItemType(SharesPrePurchaseGears.MORE_VIEW, R.layout.item_shares_purchase_count_more)
        }

        /**
         * Position of the last item chosen through selectGears; -1 means none, so any position can
         * be selected.
         */
        private var selectedPosition = -1
        override fun convert(holder: BaseViewHolder?, item: SharesPrePurchaseGears?) {
            item?.let {
                if (holder != null) {
                    if (holder.itemViewType == SharesPrePurchaseGears.ITEM_VIEW) {
                        bindGearsItem(holder, item)
                    }
                }
            }
        }

        /**
         * Replaces the adapter's data reference with the given list instead of copying it, then
         * redraws everything.
         */
        fun setGearsData(list: List<SharesPrePurchaseGears>) {
            mData = list
            notifyDataSetChanged()
        }

        /**
         * 根据item的点击更新申购档位状态
         *
         * @param position 当前项
         */
        fun selectGears(position: Int, item: SharesPrePurchaseGears) {
            // Repeating the current position does nothing. A disabled item only triggers a redraw
            // and leaves the selection unchanged; otherwise the isSelected flag moves to this
            // item.
            if (position == selectedPosition) return
            if (item.isDisable) {
                notifyDataSetChanged()
                return
            }
            val data = getData()
            data.forEach {
                it.isSelected = false
            }
            item.isSelected = true
            notifyDataSetChanged()
            selectedPosition = position
        }

        fun setSelectedPosition(position: Int) {
            selectedPosition = position
        }

        /**
         * 绑定申购档位
         *
         * @param holder 当前控件
         * @param item 当前档位
         */
        private fun bindGearsItem(
            holder: BaseViewHolder,
            item: SharesPrePurchaseGears,
        ) {

            // A selected item gets the checked background, the selected icon and the highlight
            // colour; all others use the unchecked style and the default colour.
            var bgRes: Int
            var textColor: Int
            var amountTipImageResId: Int
            textColor = ContextCompat.getColor(mContext, R.color._3D4A5B)
            if (item.isSelected) {
                bgRes = R.drawable.bg_shape_shares_purchase_type_checked
                amountTipImageResId = R.mipmap.ico_selected
                textColor = ContextCompat.getColor(mContext, R.color._4C8DF7)
            } else {
                bgRes = R.drawable.bg_shape_shares_purchase_type_unchecked
                amountTipImageResId = R.mipmap.ico_unselected
            }
            // A disabled item is drawn at half opacity and shows disableMsg in place of the
            // amount-unit row.
            val alpha: Float
            val needShowCustomerService: Boolean
            if (item.isDisable) {
                alpha = 0.5f
                needShowCustomerService = true
            } else {
                alpha = 1.0f
                needShowCustomerService = false
            }
            holder.setVisible(R.id.ll_amount_unit, !needShowCustomerService)

            holder.setVisible(R.id.tv_item_tip_msg, needShowCustomerService)
            holder.setText(R.id.tv_item_tip_msg, item.disableMsg)
            holder.setAlpha(R.id.rl_shares_purchase_count, alpha)
            holder.setBackgroundRes(R.id.rl_shares_purchase_count, bgRes)
            holder.setImageResource(R.id.iv_shares_purchase_count_icon, amountTipImageResId)

            holder.setTextColor(R.id.tv_handNum, textColor)
            holder.setTextColor(R.id.tv_sharesPurchaseAmount, textColor)
            holder.setTextColor(R.id.tv_sharesPurchaseAmountUnit, textColor)
            holder.setBackgroundColor(R.id.v_unit_indicator, textColor)
            holder.setTextColor(R.id.tv_shares_purchase_amount_unit, textColor)
            holder.setText(R.id.tv_handNum, item.handNum.toString() + "手")
            val sharesPurchaseAmount = item.sharesPurchaseAmount
            holder.setText(
                R.id.tv_sharesPurchaseAmount,
                NumberUtils2.formatNumber(sharesPurchaseAmount.toDouble(), 16)
            )

            // The unit line shows the amount converted by NumberUtils2.toChineseUnit.
            holder.setText(
                R.id.tv_shares_purchase_amount_unit,
                NumberUtils2.toChineseUnit(sharesPurchaseAmount)
            )

        }
    }


    /**
     * 申购额选择确认回调
     */
    override fun onGearsSelected(purchaseGears: SharesPrePurchaseGears, isQuickSelect: Boolean) {
        // Applies a gear choice from the dialog, the quick buttons or resetMaxPurchase. It stores
        // the gear and its deposit, then redraws the strip starting at that gear and selects the
        // strip's first item. If that item is disabled the selection is cleared; otherwise
        // updateBottomTotal recomputes the cost.
        if (isQuickSelect) {
            refreshQuickSelectionAlpha()
        }
        mConfirmSettleEntity.mSelectedPrePurchaseGears = purchaseGears
        mConfirmSettleEntity.mDepositAmount = purchaseGears.despoit
        if (mConfirmSettleEntity.mSelectedPrePurchaseGears == null) return
        // A max-flagged choice also checks the max quick button.
        if (mConfirmSettleEntity.mSelectedPrePurchaseGears!!.isMaxPur) {
            findViewById<RadioButton>(R.id.mBtnMaxPurchase).isChecked = true
        }
        // The strip restarts at the chosen gear. For example, index 3 of 10 leaves a sublist of 7,
        // which resetGearsList turns into 6 gears plus a more item.
        val indexOf = purchaseGearsList.indexOf(mConfirmSettleEntity.mSelectedPrePurchaseGears!!)
        val gearsList = purchaseGearsList.subList(indexOf, purchaseGearsList.size)
        val list = resetGearsList(gearsList)
        countAdapter.setGearsData(list)
        // The adapter position is reset first so selecting position 0 is not ignored when 0 was
        // already selected.
        countAdapter.setSelectedPosition(-1)
        countAdapter.selectGears(0, list[0])
        findViewById<RecyclerView>(R.id.rv_shares_purchase_select_count).scrollToPosition(0)
        // The selection now points at the strip item that resetGearsList re-flagged, so its
        // isDisable reflects the current type and rate gear.
        mConfirmSettleEntity.mSelectedPrePurchaseGears = list[0]
        mConfirmSettleEntity.mSelectedPrePurchaseGears?.let {
            if (!it.isDisable) {
                updateBottomTotal()
            } else {
                mConfirmSettleEntity.mSelectedPrePurchaseGears = null
            }
        }

    }

    /**
     * 申购倍数选择确认回调
     */
    override fun onRateSelected(timesEntity: SharesPrePurRateGears?) {
        // Handles the multiple chosen in the times dialog. It stores the rate gear, shows the
        // multiple, requests margins when the multiple changed, then shows the strip, re-flags the
        // gears and reselects the max gear.
        Log.e("onChTimes->timesEntity", timesEntity.toString())
        //选择后更新申购额设置
        if (mConfirmSettleEntity.mRateGears != timesEntity && mConfirmSettleEntity.mCurrentPurType == 2) {
            mConfirmSettleEntity.mRateGears = timesEntity
        }
        mConfirmSettleEntity.mRateGears = timesEntity
        //显示选择额度
        mConfirmSettleEntity.mRateGears?.let {
            findViewById<TextView>(R.id.tv_ipo_times).text =
                getString(R.string.dy_ipo_pur_ipo_times, "${it.multiple.toInt()}")
            //刷新保证金
            prePurInfo?.let {
                if (it.stockCode != null) {
                    // An empty group on the chosen gear is sent as "A".
                    val group1 = if (TextUtils.isEmpty(timesEntity!!.group)) {
                        "A"
                    } else {
                        timesEntity!!.group
                    }
                    // lastMultiple is updated even when no request is made, so only a change of
                    // multiple triggers a new margin request.
                    if (lastMultiple != timesEntity!!.multiple) {
                        presenter.loadMarginList(
                            timesEntity!!.multiple.toInt().toString(),
                            group1,
                            mConfirmSettleEntity.sharesCode
                        )
                    }
                    lastMultiple = timesEntity!!.multiple
                }
            }
        }

        countAdapter.setSelectedPosition(-1)
        findViewById<LinearLayout>(R.id.ll_purchase_gears_select).visibility = View.VISIBLE
        updatePurchaseGearsAdapter()
        // Buttons are recomputed without a fixed group, using oneHandFlag "Y" as the one-lot
        // switch.
        updateGearsButtons(true, "Y" == prePurInfo!!.oneHandFlag, false)
        resetMaxPurchase()
    }

    /**
     * Called by the confirm dialog; it continues to the submit screen exactly like the next-step
     * button.
     */
    override fun onSubmitClicked() {
        goToSubmit()
    }

    /**
     * The submit screen receives the current mConfirmSettleEntity and reports back under
     * REQUEST_CODE_SUBMIT, which onActivityResult handles.
     */
    fun goToSubmit() {
        //申购确认信息
        IpoSharesPurchaseSubmitActivity.start(
            this,
            mConfirmSettleEntity, REQUEST_CODE_SUBMIT, 0, 0L
        )
    }

    /**
     * Without pre-purchase info the screen cannot work, so it closes.
     */
    override fun getDataFailed() {
        finish()
    }

    override fun getDataSuccess(prePurInfo: SharesPrePurInfoEntity) {
        // Any running timer is stopped before the new info is bound, so startTimer below schedules
        // a fresh task.
        stopTimer()
        this.prePurInfo = prePurInfo
        bindInfo(prePurInfo)
        startTimer()

    }

    /**
     * On a failed margin lookup the deposit counts as zero in later totals.
     */
    override fun getMarginListFailed() {
        showMessage(getString(R.string.deposit_check_faild))
        mConfirmSettleEntity.mDepositAmount = BigDecimal.ZERO
    }

    /**
     * Copies each margin entry's maggin into despoit on the gear with the same handNum, then
     * rebinds and re-enters financing. Setting the type to 0 first keeps switchPurType(2) from
     * stopping at its same-type check.
     */
    override fun getMarginListSuccess(marginList: ArrayList<IPOMarginListBean>) {
        // The deposits go into prePurInfo.purchaseGears, which both loadPurchaseGears and
        // updatePurchaseGearsAdapter read, so the new values reach both gear lists.
        prePurInfo?.purchaseGears?.forEach {
            marginList.forEach { entity ->
                val handNum = it.handNum
                if (entity.purchaseNum != null && handNum == entity.purchaseNum!!.toInt()) {
                    it.despoit = entity.maggin
                }
            }
        }
        mConfirmSettleEntity.mCurrentPurType = 0
        bindInfo(prePurInfo!!)
        // Re-entering financing runs setIpoPurChecked(true), which requests margins only when the
        // multiple changed; lastMultiple already holds this multiple, so there is no second
        // request.
        switchPurType(2)
        findViewById<Button>(R.id.bt_pur_next_step).isEnabled =
            mConfirmSettleEntity.mSelectedPrePurchaseGears != null

    }

    override fun initData() {
        // A missing extra becomes the text "null", because toString on a null String? returns that
        // text.
        mConfirmSettleEntity.sharesCode = intent.getStringExtra(EXTRA_SHARES_CODE).toString()
        val serializableExtra =
            intent.getSerializableExtra(EXTRA_PRE_PUR_INFO)
        if (serializableExtra != null) {
            prePurInfo = serializableExtra as SharesPrePurInfoEntity
        }
    }

    /**
     * Sets up the title, the horizontal gear strip with its item-tap handling, the click
     * listeners, the two rate labels and the main-looper handler that the timer posts to.
     */
    override fun initView() {
        setImmersionBar(true)

        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.dy_ipo_shares_purchase)

        findViewById<TextView>(R.id.tvTitle).setTextColor(Color.BLACK)
        //申购额设置
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        countAdapter.setEnableLoadMore(false)

        // A tap requires a chosen purchase type; the more item opens the full dialog, and a
        // disabled gear shows its disableMsg as a toast.
        countAdapter.setOnItemClickListener(
            BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
                if (mConfirmSettleEntity.mCurrentPurType == 0) {
                    AppUtils.showShortToast("请先选择申购方式")
                    return@OnItemClickListener
                }
                val item = adapter.getItem(position) as SharesPrePurchaseGears
                if (item.isMore) {
                    showPurchaseCountDialog()
                } else {
                    if (item.isDisable) {
                        AppUtils.showShortToast(item.disableMsg)
                        return@OnItemClickListener
                    }
                    (adapter as PurchaseCountRecyclerAdapter).selectGears(position, item)
                    // A tapped enabled gear becomes the selection with its own deposit, and the
                    // total is recomputed right away.
                    mConfirmSettleEntity.mSelectedPrePurchaseGears = item
                    if (!item.isDisable) {
                        mConfirmSettleEntity.mDepositAmount = item.despoit
                        updateBottomTotal()
                    } else {
                        mConfirmSettleEntity.mSelectedPrePurchaseGears = null
                    }
                }
            })
        val countRecyclerView = findViewById<RecyclerView>(R.id.rv_shares_purchase_select_count)
        countRecyclerView.layoutManager = linearLayoutManager
        // Nested scrolling is turned off so the strip does not pass its scroll to the scrolling
        // parent.
        countRecyclerView.isNestedScrollingEnabled = false
        countRecyclerView.adapter = countAdapter
        val list0 = ArrayList<SharesPrePurchaseGears>()
        countAdapter.replaceData(list0)

        bindClickListeners()

        findViewById<TextView>(R.id.tv_mCashSetRate).text = NumberUtils2.formatNumber(cashSetRate.toDouble(), 16)
        findViewById<TextView>(R.id.tv_mIpoAmountSetRate).text =
            NumberUtils2.formatNumber(ipoAmountSetRate.toDouble(), 16)
        // Message 1 comes from PurchaseTimerTask once a second and re-runs updatePurTypeViews so
        // the remaining time stays current.
        handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                if (msg.what == 1) {
                    //定时刷新申购方式视图
                    prePurInfo?.let {
                        updatePurTypeViews(it)
                    }

                }
            }
        }

    }

    /**
     * Connects the presenter to this view and to this lifecycle provider.
     */
    override fun initPresenter() {
        presenter = IpoPurchaseSelectPresenter()
        (presenter as IpoPurchaseSelectPresenter).view = this
        (this.presenter as IpoPurchaseSelectPresenter).lifeCycleProvider = this

    }

    /**
     * 获取打新申购信息
     */
    override fun loadData() {
        // Info passed in the intent is bound directly; otherwise the presenter loads it by shares
        // code. Only the presenter path goes through getDataSuccess, which starts the timer.
        prePurInfo?.let {
            bindInfo(it)
        } ?: presenter.loadPrePurchaseInfo(mConfirmSettleEntity.sharesCode, false)

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_ipo_shares_purchase_select
    }

    /**
     * For the submit screen: RESULT_OK closes this screen, result 2 reloads the data, and result 3
     * switches to type 0 so neither card stays selected.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (REQUEST_CODE_SUBMIT == requestCode) {

            when (resultCode) {
                Activity.RESULT_OK -> {
                    finish()
                }
                2 -> {
                    loadData()
                }
                3 -> {
                    switchPurType(0)

                }

            }
        }
    }

    /**
     * 设置现金申购选中状态
     */
    private fun setCashPurChecked(isChecked: Boolean) {
        // Styles the cash card as selected or not. Selecting it shows the gear strip with the cash
        // hint; unselecting hides the strip and disables the next step. Either way it hides the
        // multiple row and the subscription details.
        var cashPurTipBgRes = 0
        var cashPurTipIconRes: Int
        var cashPurTipColorRes: Int
        if (isChecked) {
            cashPurTipBgRes = R.drawable.bg_shape_shares_purchase_type_checked
            cashPurTipIconRes = R.mipmap.ico_selected
            cashPurTipColorRes = R.color._4C8DF7
            findViewById<LinearLayout>(R.id.ll_purchase_gears_select).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_dy_ipo_shares_purchase_select_tip).text =
                getString(R.string.dy_ipo_shares_purchase_select_cash_tip)

        } else {
            cashPurTipBgRes = R.drawable.bg_shape_shares_purchase_type_unchecked
            cashPurTipIconRes = R.mipmap.ico_unselected
            cashPurTipColorRes = R.color._3D4A5B
            findViewById<LinearLayout>(R.id.ll_purchase_gears_select).visibility = View.GONE
            //刷新 button
            findViewById<Button>(R.id.bt_pur_next_step).isEnabled = false

        }
        findViewById<RelativeLayout>(R.id.rl_select_ipo_times).visibility = View.GONE
        findViewById<LinearLayout>(R.id.mLlAppointmentInformation).setVisible(false)
        findViewById<RelativeLayout>(R.id.rl_cash_pur).setBackgroundResource(cashPurTipBgRes)
        findViewById<TextView>(R.id.tv_cash_pur_title).setTextColor(
            ContextCompat.getColor(
                this,
                cashPurTipColorRes
            )
        )
        findViewById<TextView>(R.id.tv_cash_pur_tip).setTextColor(
            ContextCompat.getColor(
                this,
                cashPurTipColorRes
            )
        )
        findViewById<ImageView>(R.id.iv_cash_pur_select).setImageResource(
            cashPurTipIconRes
        )
    }

    /**
     * 设置融资申购选中状态
     */
    @SuppressLint("SetTextI18n")
    private fun setIpoPurChecked(isChecked: Boolean) {
        // Styles the financing card. Without a subscription it shows the multiple row and requests
        // margins for a new multiple. With one it shows the subscription details and requests
        // margins for the subscribed multiple and group.
        var ipoPurTipIconRes: Int
        var ipoPurTipColorRes: Int
        if (isChecked) {
            findViewById<RelativeLayout>(R.id.rl_ipo_pur).setBackgroundResource(R.drawable.bg_shape_shares_purchase_type_checked)

            ipoPurTipIconRes = R.mipmap.ico_selected
            ipoPurTipColorRes = R.color._4C8DF7
            findViewById<LinearLayout>(R.id.ll_purchase_gears_select).visibility = View.VISIBLE
            if (!mConfirmSettleEntity.mSubscribeStatus) {
                findViewById<RelativeLayout>(R.id.rl_select_ipo_times).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.mLlAppointmentInformation).setVisible(false)

                // Runs only when a rate gear is chosen; an empty group on it is sent as "A".
                mConfirmSettleEntity.mRateGears?.let {
                    findViewById<TextView>(R.id.tv_ipo_times).text =
                        getString(R.string.dy_ipo_pur_ipo_times, "${it.multiple.toInt()}")
                    // Same guard as in onRateSelected: a margin request, and the rebind it
                    // causes, happens only on a new multiple.
                    if (lastMultiple != it.multiple) {
                        val group1 = if (!TextUtils.isEmpty(it.group)) {
                            it.group
                        } else {
                            "A"
                        }
                        presenter.loadMarginList(it.multiple.toInt().toString(), group1, mConfirmSettleEntity.sharesCode)
                    }
                    lastMultiple = it.multiple
                }
            } else {
                // The subscription fixes the multiple, so the selector is hidden and the quotas,
                // multiple and group come from the subscription.
                findViewById<RelativeLayout>(R.id.rl_select_ipo_times).visibility = View.GONE
                findViewById<LinearLayout>(R.id.mLlAppointmentInformation).setVisible(true)
                findViewById<TextView>(R.id.mTvAppointmentPurchaseAmount).text =
                    NumberUtils2.formatNumber(prePurInfo?.subscribe?.purposeQuota?.toDouble()!!, 32) + "港元"
                findViewById<TextView>(R.id.mTvAppointmentAmount).text =
                    NumberUtils2.formatNumber(prePurInfo?.subscribe?.allocationQuota?.toDouble()!!, 32) + "港元"
                findViewById<TextView>(R.id.mTvAppointmentMultiple).text = "${prePurInfo?.subscribe?.mulriple}倍"
                //刷新保证金
                val sharesCode = mConfirmSettleEntity.sharesCode
                prePurInfo?.let {
                    if (it.stockCode != null) {
                        // This request uses the subscription's group unchanged and updates
                        // lastMultiple to the subscribed multiple.
                        if (lastMultiple != prePurInfo!!.subscribe.mulriple) {
                            presenter.loadMarginList(prePurInfo!!.subscribe.mulriple.toInt().toString(), prePurInfo!!.subscribe.group, sharesCode)
                        }
                        lastMultiple = prePurInfo!!.subscribe.mulriple
                    }
                }
                // Group "A" shows the first-group label, and any other value shows the second.
                findViewById<TextView>(R.id.mTvAppointmentGroup).text = if ("A" == prePurInfo?.subscribe?.group) "甲组" else "乙组"
                findViewById<TextView>(R.id.mRemindContent).text =
                    getString(R.string.dy_ipo_shares_purchase_tip_content, prePurInfo?.subscribeLastPurchaseTime)
            }
            findViewById<TextView>(R.id.tv_dy_ipo_shares_purchase_select_tip).text =
                getString(R.string.dy_ipo_shares_purchase_select_tip)

        } else {
            findViewById<RelativeLayout>(R.id.rl_ipo_pur).setBackgroundResource(R.drawable.bg_shape_shares_purchase_type_unchecked)
            ipoPurTipIconRes = R.mipmap.ico_unselected
            ipoPurTipColorRes = R.color._3D4A5B
            findViewById<LinearLayout>(R.id.ll_purchase_gears_select).visibility = View.GONE
            //刷新 button
            findViewById<Button>(R.id.bt_pur_next_step).isEnabled = false

        }
        // The rate-setting row is hidden whether or not the card is checked.
        findViewById<LinearLayout>(R.id.ll_set_ipo_rate).visibility = View.GONE

        findViewById<TextView>(R.id.tv_ipo_pur_title).setTextColor(
            ContextCompat.getColor(
                this,
                ipoPurTipColorRes
            )
        )
        findViewById<TextView>(R.id.tv_ipo_pur_tip).setTextColor(
            ContextCompat.getColor(
                this,
                ipoPurTipColorRes
            )
        )
        findViewById<ImageView>(R.id.iv_ipo_pur_select).setImageResource(
            ipoPurTipIconRes
        )

    }

    /**
     * 设置甲组选中状态
     */
    private fun setAGroupChecked(isChecked: Boolean) {
        // Styles the group-A card as checked or unchecked using the same drawables and colours as
        // the method cards.
        var aGroupBgRes: Int
        var iPoTipColorRes: Int
        var selectIconRes: Int
        if (isChecked) {
            aGroupBgRes =
                R.drawable.bg_shape_shares_purchase_type_checked
            iPoTipColorRes = R.color._4C8DF7
            selectIconRes = R.mipmap.ico_selected
        } else {
            aGroupBgRes =
                R.drawable.bg_shape_shares_purchase_type_unchecked
            iPoTipColorRes = R.color._3D4A5B
            selectIconRes = R.mipmap.ico_unselected
        }
        findViewById<RelativeLayout>(R.id.rl_ipo_pur_a_group).setBackgroundResource(aGroupBgRes)
        findViewById<TextView>(R.id.tv_ipo_pur_a_group_text).setTextColor(
            ContextCompat.getColor(
                this,
                iPoTipColorRes
            )
        )
        findViewById<ImageView>(R.id.tv_ipo_pur_a_group_icon).setImageResource(
            selectIconRes
        )
    }

    /**
     * 点击事件绑定
     */
    private fun bindClickListeners() {
        // The two method cards are not bound here; updatePurTypeViews attaches their listeners
        // only while they are clickable.
        findViewById<ImageView>(R.id.ivBtnLeft).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_pur_other_count).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_set_ipo_times).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_select_ipo_times).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_ipo_pur_a_group).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_ipo_pur_b_group).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_purchase_settle).setOnClickListener(this)
        findViewById<Button>(R.id.bt_pur_next_step).setOnClickListener(this)


        findViewById<RadioButton>(R.id.mBtnMaxPurchase).setOnClickListener(this)
        findViewById<RadioButton>(R.id.mBtnOneHandAGroup).setOnClickListener(this)
        findViewById<RadioButton>(R.id.mBtnHeadBGroup).setOnClickListener(this)
        findViewById<TextView>(R.id.mBtnRemind).setOnClickListener(this)

    }


    /**
     * 设置乙组选中状态
     */
    private fun setBGroupChecked(isChecked: Boolean) {
        // Styles the group-B card exactly like setAGroupChecked does for group A.
        var bGroupBgRes: Int
        var iPoTipColorRes: Int
        var bGroupIconRes: Int
        if (isChecked) {
            bGroupBgRes =
                R.drawable.bg_shape_shares_purchase_type_checked
            iPoTipColorRes = R.color._4C8DF7
            bGroupIconRes = R.mipmap.ico_selected
        } else {
            bGroupBgRes =
                R.drawable.bg_shape_shares_purchase_type_unchecked
            iPoTipColorRes = R.color._3D4A5B
            bGroupIconRes = R.mipmap.ico_unselected
        }
        findViewById<RelativeLayout>(R.id.rl_ipo_pur_b_group).setBackgroundResource(bGroupBgRes)
        findViewById<TextView>(R.id.tv_ipo_pur_b_group_text).setTextColor(
            ContextCompat.getColor(
                this,
                iPoTipColorRes
            )
        )
        findViewById<ImageView>(R.id.tv_ipo_pur_b_group_icon).setImageResource(
            bGroupIconRes
        )
    }

    /**
     * Routes taps: the method cards switch type, the group cards switch group, the quick buttons
     * pick gears, the settle row opens the confirm dialog, and the next-step button opens the
     * submit screen directly.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBtnLeft -> {
                finish()
            }
            R.id.rl_cash_pur -> {
                switchPurType(1)
            }
            R.id.rl_ipo_pur -> {
                switchPurType(2)
            }
            R.id.tv_ipo_pur_tip -> {
                showTipDialog(getString(R.string.dy_ipo_pur_tip_dialog_content))
            }
            R.id.tv_pur_other_count -> {
                showPurchaseCountDialog()
            }
            // The tv_set_ipo_times tap has no action.
            R.id.tv_set_ipo_times -> {
            }
            R.id.ll_purchase_settle -> {
                confirmPurchase()
            }
            R.id.bt_pur_next_step -> {
                goToSubmit()
            }
            R.id.rl_ipo_pur_a_group -> {
                switchGroupRateType(1)
            }
            R.id.rl_ipo_pur_b_group -> {
                switchGroupRateType(2)
            }
            // The multiple selector is blocked with a toast when there is no rush gear.
            R.id.rl_select_ipo_times -> {
                if (rushGearsList.size == 0) {
                    AppUtils.showShortToast("默认倍数不存在，请选择现金申购")
                    return
                }
                showTimesDialog()
            }
            // Re-flags purchaseGearsList for the current state and then selects the max-flagged
            // gear, if any.
            R.id.mBtnMaxPurchase -> {
                loadPurchaseGears()
                resetMaxPurchase()
            }
            // Loads the list only if it is empty, then selects its first entry.
            R.id.mBtnOneHandAGroup -> {
                if (purchaseGearsList.size == 0) {
                    loadPurchaseGears()
                }
                onGearsSelected(purchaseGearsList[0], false)

            }
            R.id.mBtnHeadBGroup -> {
                if (purchaseGearsList.size == 0) {
                    loadPurchaseGears()
                }
                // Picks the first gear above the group threshold.
                onGearsSelected(purchaseGearsList.filter { it.groupHeaderId == 2L }[0], false)
            }
            R.id.mBtnRemind -> {
                // The current button text decides the target: the deposit page for the deposit
                // label, otherwise the customer-service page.
                if (findViewById<TextView>(R.id.mBtnRemind).text == "去入金") {
                    WebActivity.start(this@IpoSharesPurchaseSelectActivity, "资金存入", "https://h5.example/mobile/index.html#/deposit/loading", true)
                } else {
                    WebActivity.start(this@IpoSharesPurchaseSelectActivity, "联系客服", "https://h5.example/mobile/index.html#/customer-service", true)
                }

            }


        }
    }

    /**
     * Re-flags the raw server gears and puts the first maxVisibleGears of them, plus a more item
     * if needed, into the strip.
     */
    private fun updatePurchaseGearsAdapter() {

        prePurInfo?.purchaseGears?.let {
            val gearsList = resetGearsList(it)
            countAdapter.setGearsData(gearsList)
        }
    }

    /***
     * 补足资金提醒
     */
    private fun showGearsRemind(gears: SharesPrePurchaseGears) {
        // Shows the remind bar for a disabled gear. Over-quota gears offer customer service,
        // shortfall gears offer a deposit, and any other reason hides the bar again.
        findViewById<RelativeLayout>(R.id.mRlRemindPart).setVisible(true)
        if (gears.isNeedContactCustomerService) {
            findViewById<TextView>(R.id.mTvRemindContent).text = getString(R.string.dy_ipo_pur_no_enough_allocation_amount)
            findViewById<TextView>(R.id.mBtnRemind).text = getString(R.string.contact_custorm_service)
        } else if (gears.isNotEnoughCash) {
            findViewById<TextView>(R.id.mTvRemindContent).text = getString(R.string.dy_ipo_pur_no_enough_money)
            findViewById<TextView>(R.id.mBtnRemind).text = getString(R.string.dy_ipo_pur_gold_in)
        } else {
            findViewById<RelativeLayout>(R.id.mRlRemindPart).setVisible(false)
        }
    }

    /**
     * Shows the remind bar with the not-enough-money text and the deposit button label.
     */
    private fun showNotEnoughCashRemind() {
        findViewById<RelativeLayout>(R.id.mRlRemindPart).setVisible(true)
        findViewById<TextView>(R.id.mTvRemindContent).text = getString(R.string.dy_ipo_pur_no_enough_money)
        findViewById<TextView>(R.id.mBtnRemind).text = getString(R.string.dy_ipo_pur_gold_in)
    }

    /**
     * 申购确认
     */
    private fun confirmPurchase() {
        // Checks the choices before confirming. Cash needs a gear. Financing with a subscription
        // needs a group, a rate gear and a gear in that order, each missing one giving its own
        // toast. Financing without one needs a gear, and type 0 asks for a purchase method.
        val mCurrentPurType = mConfirmSettleEntity.mCurrentPurType
        val mSelectedPrePurchaseGears = mConfirmSettleEntity.mSelectedPrePurchaseGears
        when (mCurrentPurType) {
            1 -> {
                if (mSelectedPrePurchaseGears == null) {
                    AppUtils.showShortToast("请选择申购手数")
                    return
                }
            }
            2 -> {
                if (mConfirmSettleEntity.mSubscribeStatus){
                    if (mConfirmSettleEntity.mCurrentGroupRateGearsType == 0) {
                        AppUtils.showShortToast("请选择甲乙分组")
                        return
                    } else if (mConfirmSettleEntity.mRateGears == null) {
                        AppUtils.showShortToast("请选择申购倍数")
                        return
                    } else if (mSelectedPrePurchaseGears == null) {
                        AppUtils.showShortToast("请选择申购手数")
                        return
                    }
                }else{
                    if (mSelectedPrePurchaseGears == null) {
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
        // The dialog is created once; tapping outside closes it, and it receives the current
        // settle entity each time it opens.
        if (purchaseConfirmDialog == null) {
            purchaseConfirmDialog =
                PurchaseConfirmDialog(this, this)
            purchaseConfirmDialog?.setCanceledOnTouchOutside(true)
        }
        if (!purchaseConfirmDialog!!.isShowing) {
            purchaseConfirmDialog!!.setSettleEntity(mConfirmSettleEntity)
            purchaseConfirmDialog!!.show()

        }
    }

    /**
     * Builds once a two-button dialog with a system-error message whose confirm button opens the
     * customer-service web page.
     */
    private fun showContactDialog() {
        if (customerServiceDialog == null) {
            customerServiceDialog = CommonRemindDialog.CommonRemindBuilder()
                .setContext(this)
                .setTitle(getString(R.string.dy_ipo_pur_tip_dialog_title))
                .setContent(getString(R.string.common_system_error))
                .setCancelText(
                    getString(R.string.dy_ipo_pur_tip_dialog_button_text)
                )
                .setConfirmText(
                    getString(
                        R.string.contact_custorm_service
                    )
                )
                .setListener(object : CommonRemindDialog.CommonRemindListener {

                    override fun onCancel() {
                    }

                    override fun onConfirm2() {
                        WebActivity.start(this@IpoSharesPurchaseSelectActivity, "联系客服", "https://h5.example/mobile/index.html#/customer-service", true)
                    }

                }).build()
        }
        customerServiceDialog?.setCanceledOnTouchOutside(true)
        if (!customerServiceDialog!!.isShowing) {
            customerServiceDialog!!.show()
        }
    }

    /**
     * Computes the highest financed purchase for the chosen rate gear and stores it in
     * maxPurchaseAmount. daysRate is rates × days / 365 at 10 decimal places. Nothing happens when
     * no rate gear is chosen.
     */
    @Deprecated("不需要计算融资最大可申购金额了")
    private fun calcFinancingMaxAmount() {
        if (mConfirmSettleEntity.mRateGears != null) {
            val amount = prePurInfo!!.hkAccount.amount
            val applicationfee =
                if (prePurInfo!!.financing == null) BigDecimal.ZERO else prePurInfo!!.financing.applicationfee
            val rates = mConfirmSettleEntity.mRateGears!!.rates
            val ipoMultiple = mConfirmSettleEntity.mRateGears!!.multiple
            val one = BigDecimal("1")
            val daysRate = rates.multiply(mFinancingDays)
                .divide(BigDecimal("365"), 10, RoundingMode.HALF_UP)


            // Without a subscription the maximum is multiple × (balance - fee) / (1 + daysRate ×
            // (multiple - 1)). For example, a balance of 10,100, a fee of 100, a multiple of 10,
            // rates 0.0365 and 10 days give daysRate 0.001 and 100,000 / 1.009 = 99,108.03.
            if (!mConfirmSettleEntity.mSubscribeStatus) {
                val addAmount = amount.subtract(applicationfee)
                val curAmount = mConfirmSettleEntity.mRateGears!!.multiple
                    .multiply(addAmount)
                val curMultiple = mConfirmSettleEntity.mRateGears!!.multiple
                    .subtract(one)
                val j = daysRate.multiply(curMultiple)
                val k = one.add(j)

                maxPurchaseAmount = curAmount.divide(k, 2, RoundingMode.HALF_UP)
            } else {
                // With a subscription the first bound is balance plus allocationQuota × (1 -
                // daysRate), minus the fee, rounded to cents.
                var maxAmount =
                    amount.add(prePurInfo!!.subscribe.allocationQuota.multiply(one.subtract(daysRate)))
                        .subtract(applicationfee)
                        .setScale(2, RoundingMode.HALF_UP)
                // The second bound is (balance - fee) / (1 - financingScale × (1 - daysRate)); the
                // smaller of the two is kept.
                val ipoAmount = amount.subtract(applicationfee).divide(
                    one.subtract(
                        mConfirmSettleEntity.mRateGears!!.financingScale
                            .multiply(one.subtract(daysRate))
                    ), 2, RoundingMode.HALF_UP
                )
                if (maxAmount.compareTo(ipoAmount) > 0) {
                    maxAmount = ipoAmount
                }
                val ruseMaxAmount = mConfirmSettleEntity.mRateGears!!.purchaseQuota
                var purposeQuota = prePurInfo!!.subscribe.purposeQuota
                // The result is then capped by the rate gear's purchaseQuota and finally by the
                // subscribed purposeQuota.
                if (maxAmount.compareTo(ruseMaxAmount) > 0) {
                    maxAmount = ruseMaxAmount
                }
                //取申购额上限与计算值中的较小者
                if (purposeQuota.compareTo(maxAmount) > 0) {
                    purposeQuota = maxAmount
                }
                maxPurchaseAmount = purposeQuota
                Log.e("mMaxIpoPurAmount", purposeQuota.toString())
            }
        }
    }

    /**
     * 计算所选档位还需补充的资金，大于0表示余额不足
     */
    private fun calcNeedAmount(sharesAmount: BigDecimal, deposit: BigDecimal): BigDecimal {
        // Cash mode: shortfall = amount + handlingCharge - balance. For example, 5,000 + 100 -
        // 4,000 = 1,100 missing. Financing: own cash (rounded up) + fee + interest + deposit -
        // balance. With no rate gear, financing returns zero, which callers treat as affordable.
        var needCash = BigDecimal.ZERO
        if (mConfirmSettleEntity.mCurrentPurType == 1) {
            val bottomTotal = sharesAmount.add(prePurInfo!!.handlingCharge).add(BigDecimal.ZERO)
            needCash = bottomTotal.subtract(prePurInfo!!.hkAccount.amount)
        } else {
            if (mConfirmSettleEntity.mRateGears != null) {
                val applicationfee = prePurInfo!!.financing.applicationfee
                val ipoRate = mConfirmSettleEntity.mRateGears!!.rates
                val financingScale = mConfirmSettleEntity.mRateGears!!.financingScale
                // The first product is the own-cash part, using the same formula and UP rounding
                // as needCash in updateBottomTotal, so the strip flags agree with the displayed
                // total.
                val needLoan = sharesAmount.multiply(BigDecimal.ONE.subtract(financingScale))
                    .setScale(2, RoundingMode.UP)
                val ipoAmout = sharesAmount.subtract(needLoan)
                val interestFee =
                    ipoAmout.multiply(ipoRate).multiply(mFinancingDays)
                        .divide(BigDecimal("365"), 2, RoundingMode.HALF_UP)
                val bottomTotal = needLoan.add(applicationfee).add(interestFee).add(deposit)
                // Example: 100,000 at scale 0.9 gives 10,000.00. Adding a fee of 50, interest of
                // 86.30 and a deposit of 200 gives 10,336.30; with a balance of 12,000 the result
                // is -1,663.70, which counts as affordable.
                needCash = bottomTotal.subtract(prePurInfo!!.hkAccount.amount)
            }
        }
        return needCash
    }


    /**
     * 融资申购总金额=自有资金+服务费+利息+1
     */
    private fun calcFinancingTotal(amount: BigDecimal): BigDecimal {

        // Splits the amount into a financed part (amount × financingScale) and own cash, then adds
        // the fee, interest on the financed part and a further 1. For example, 100,000 at scale
        // 0.9 with rates 0.05 for 7 days and a fee of 50 gives 10,000 + 50 + 86.30 + 1 =
        // 10,137.30.
        val applicationfee = prePurInfo!!.financing.applicationfee
        val ipoRate = mConfirmSettleEntity.mRateGears?.financingScale
        val financingAmount = amount.multiply(ipoRate)
        val availableCash = amount.subtract(financingAmount)
        val ruseRate = mConfirmSettleEntity.mRateGears?.rates
        val interestFee = financingAmount.multiply(ruseRate).multiply(mFinancingDays)
            .divide(BigDecimal("365"), 2, RoundingMode.HALF_UP)
        return availableCash.add(applicationfee).add(interestFee).add(BigDecimal.ONE)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stopping the timer ends the background thread's posts, so no countdown refresh reaches
        // the views after destruction.
        stopTimer()
    }

}
