/*
 * Shows the settlement summary for one IPO subscription, lets the user accept the declaration and
 * pick a coupon, then submits either a new order or a change to an existing one. The caller packs
 * the settlement, mode and order id into the intent through start(). initData copies them into
 * fields, initView renders them, and loadData asks the presenter for usable coupons. A chosen
 * coupon arrives later as a bus event and is stored for the request builders. The purchase button
 * routes through sharesPurchaseCreate to the presenter, whose success or failure callbacks open
 * dialogs; those dialogs set the activity result and close the screen.
 */
package com.brilanor.dxb.ui.activity.ipo

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CompoundButton

import com.brilanor.dxb.R
import com.brilanor.dxb.base.net.data.SharesPurchaseCreateBean
import com.brilanor.dxb.base.net.data.ipo.SharesPurchaseModifyBean
import com.brilanor.dxb.base.ui.activity.BaseMvpActivity
import com.brilanor.dxb.event.CouponCheckedEvent
import com.brilanor.dxb.ui.activity.WebActivity
import com.brilanor.dxb.ui.entity.ipo.PurchaseSettleEntity
import com.brilanor.dxb.ui.view.ipo.IpoSharesPurchaseSubmitView

import app.ext.onClick2
import app.ext.setVisible
import app.util.AppUtils
import app.util.NumberUtils2
import app.util.NumberUtils2.formatNumber
import app.ui.dialog.CommonRemindDialog
import app.ui.dialog.PurchaseFailDialog
import app.main.core.dialog.PurchaseResultDialog
import app.ui.dialog.PurchaseSuccessDialog
import app.ipo.purchase.IpoPurchaseSubmitPresenter

import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus

import kotlinx.android.synthetic.main.activity_ipo_shares_purchase_submint.*

import java.math.BigDecimal

/**
 * Acts as its own click, checkbox and dialog listener, so every callback here works on the same
 * mode, settleEntity and coupon fields.
 */
class IpoSharesPurchaseSubmitActivity : BaseMvpActivity<IpoPurchaseSubmitPresenter>(),
    IpoSharesPurchaseSubmitView,
    View.OnClickListener,
    CompoundButton.OnCheckedChangeListener, PurchaseResultDialog.PurchaseResultListener,
    PurchaseFailDialog.PurchaseFailListener, PurchaseSuccessDialog.PurchaseSuccessListener {
    companion object {
        const val PURCHASE_SETTLE_KEY = "purchase_settle"
        const val TYPE_KEY="type"
        const val MODIFY_ID_KEY="modifyid"
        /**
         * Uses startActivityForResult, so context must be an Activity or the cast throws; the
         * caller later receives RESULT_OK, 2 or 3 from the handlers below. modifyid only matters
         * when type is 1.
         */
        fun start(context: Context, settleEntity: PurchaseSettleEntity,requestCode:Int,type:Int,modifyid:Long) {
            val intent = Intent(context, IpoSharesPurchaseSubmitActivity::class.java)
            intent.putExtra(PURCHASE_SETTLE_KEY,settleEntity)
            intent.putExtra(TYPE_KEY, type)
            intent.putExtra(MODIFY_ID_KEY,modifyid)
            (context as Activity).startActivityForResult(intent,requestCode)
        }
    }

    /**
     * Filled from the intent in initData; rendering and both request builders use !! on its nested
     * gears, so a selected gear must be present, plus a rate gear for financed orders.
     */
    private var settleEntity: PurchaseSettleEntity? = null
    /**
     * 0 creates a new order and 1 modifies the order identified by modifyId; sharesPurchaseCreate
     * does nothing for any other value, and getDataFailed only passes the message to showMessage.
     */
    private var mode = 0
    private var modifyId = 0L
    private var rateTipDialog: CommonRemindDialog? = null
    private var remindDialog: CommonRemindDialog? = null
    /**
     * Set by onConfirm from the result dialog, forced to 0 for cash orders in createPurchase, and
     * used by showSuccessDialog to choose its message.
     */
    private var loanWaitTime = 0  //等候的时间
    private var successDialog: PurchaseResultDialog?=null
    private var insufficientDialog: PurchaseFailDialog?=null
    private var errorDialog: PurchaseSuccessDialog?=null
    /**
     * Null until a coupon event arrives; while null, no coupon fields are put on the request.
     */
    private var checkedCoupon: CouponCheckedEvent? = null
    /**
     * Concatenation of coupon type and id, for example type "X" and id "7" give "X7"; it stays "0"
     * until an event carries both values and keeps its old value if a later event lacks either.
     */
    private var couponKey = "0"

    override fun initView() {
        setImmersionBar(true)
        // Title and button text follow the mode; any value other than 1 gets the new-purchase
        // wording.
        if (mode == 1) {
            tvTitle.text = getString(R.string.dy_ipo_shares_purchase_modify)
            bt_purchase.text = getString(R.string.dy_ipo_shares_modify_submit)
        } else {
            tvTitle.text = getString(R.string.dy_ipo_shares_purchase)
            bt_purchase.text = getString(R.string.dy_ipo_shares_purchase_submit)
        }
        bindClickListeners()
        observeCouponEvent()
        // Runs only when a settlement was passed in; type 1 gets the cash layout, type 2 adds the
        // deposit, risk link and financing rows.
        settleEntity?.apply {
            val type = mCurrentPurType //1 现金打新，2融资打新
            mLlIpoRemind.setVisible(true)
            var declareText = getString(R.string.dy_ipo_shares_readde_clare)
            // Both branches yield a SpannableString; the financed branch adds a link over the
            // risk-disclosure title, found by searching for its opening and closing markers, with
            // +3 moving the end past the three-character closing marker so the brackets are
            // included.
            val span = if (type == 2) {
                // The deposit row is shown only when creating, never when modifying.
                if (mode == 0) {
                    ll_deposit.setVisible(true)
                    tv_deposit.text =
                        getString(
                            R.string.dy_ipo_pur_amount, formatNumber(
                                mDepositAmount.toDouble(), 16
                            )
                        )
                }
                mLlRisk.setVisible(true)
                declareText = getString(R.string.dy_ipo_shares_readde_clare_and_rule)
                SpannableString(declareText).apply {
                    setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            WebActivity.start(
                                this@IpoSharesPurchaseSubmitActivity,
                                "保证金账户风险披露说明",
                                "https://h5.broker.example/web/#/agreement/bondAccount",
                                false
                            )
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            ds.color = resources.getColor(R.color._4C8DF7)
                        }

                    }, declareText.indexOf("《保", 0, false), declareText.indexOf("说明》", 0, false) + 3,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE
                    )
                }
            } else {
                // Cash path: the text gets no risk link, and apply is used only to hide the risk
                // row.
                SpannableString(declareText).apply {
                    mLlRisk.setVisible(false)
                }
            }
            // The declaration link is added in both branches; its click reads declareUrl at that
            // moment and does nothing if it is null.
            span.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    settleEntity?.apply {
                        declareUrl?.apply {
                            WebActivity.start(
                                this@IpoSharesPurchaseSubmitActivity,
                                "恒远新股申购声明",
                                this,
                                false
                            )
                        }
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = resources.getColor(R.color._4C8DF7)
                }

            }, declareText.indexOf("《亚丁", 0, false), declareText.indexOf("声明》", 0, false) + 3,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            // LinkMovementMethod is what lets ClickableSpan receive taps inside a TextView.
            tv_shares_declare.movementMethod = LinkMovementMethod.getInstance()
            tv_shares_declare.text = span
            // An empty lastCancelTime, or a current time not yet past it, selects the type2
            // reminder; only a cancel time already passed selects the default text.
            if (TextUtils.isEmpty(lastCancelTime) || System.currentTimeMillis() <= AppUtils.parseDateTimeToMillis(
                    lastCancelTime
                )
            ) {
                tv_remind.text = getString(R.string.dy_ipo_shares_remind_content_type2)
            } else {
                tv_remind.text = getString(R.string.dy_ipo_shares_remind_content)
            }

            tv_PurType.text =
                getString(if (type == 1) R.string.dy_ipo_shares_purchase_select_type_cash else R.string.dy_ipo_shares_purchase_select_type_ipo)
            // hkAccount is dereferenced with !!, so a settlement without an account throws here.
            tv_hkAccount.text =
                getString(R.string.dy_ipo_pur_hk_account, "${hkAccount!!.fundAccount}")
            tv_stockName.text =
                getString(
                    R.string.dy_ipo_pur_name_code, stockName ?: "", stockCode
                )
            // Share count is lots times shares per lot, for example 3 lots of 500 shares gives
            // 1500.
            val handNum = singleHandSharesNum
            val length = mSelectedPrePurchaseGears?.handNum
            val shareNum = length?.times(handNum!!)
            tv_SharesNum.text = getString(
                R.string.dy_ipo_pur_hand_num,
                "$length", "${shareNum}"
            )

            tv_group.text = mSelectedPrePurchaseGears!!.groupText
            // The amount is shown twice in the same format, plus once more through toChineseUnit.
            val mSharesPurchaseAmount = mSelectedPrePurchaseGears!!.sharesPurchaseAmount
            val format = getString(
                R.string.dy_ipo_pur_amount,
                formatNumber(mSharesPurchaseAmount.toDouble(), 16)
            )
            tv_mSharesPurchaseAmount.text = format
            tv_mSharesPurchaseAmount_gone.text = format
            tv_mSharesPurchaseAmount_unit.text = NumberUtils2.toChineseUnit(mSharesPurchaseAmount)
            // Cash orders show a multiple of 0; financed orders read mRateGears, which must not be
            // null.
            val multiple: BigDecimal = if (type == 1) {
                BigDecimal.ZERO
            } else {
                mRateGears!!.multiple
            }
            tv_multiple.text = getString(
                R.string.dy_ipo_pur_ipo_times,
                formatNumber(multiple.toDouble(), 2)
            )
            tv_IpoDays.text = getString(R.string.dy_ipo_pur_day, mIpoDays)
            tv_NeedCrashCharge.text = getString(
                R.string.dy_ipo_pur_amount,
                formatNumber(mNeedCrashCharge.toDouble(), 16)
            )
            tv_IpoAmount.text =
                getString(R.string.dy_ipo_pur_amount, formatNumber(mIpoAmount.toDouble(), 16))
            tv_ServiceCharge.text =
                getString(R.string.dy_ipo_pur_amount, formatNumber(mServiceCharge.toDouble(), 16))
            tv_InterestFee.text =
                getString(R.string.dy_ipo_pur_amount, formatNumber(mInterestFee.toDouble(), 16))
            // The total is formatted without the currency wrapper used by the other amount rows.
            tv_PurTotalCharge.text = formatNumber(mPurTotalCharge.toDouble(), 16)
            // From here on the checkbox alone controls whether the purchase button is enabled.
            cb_read_declare.setOnCheckedChangeListener(this@IpoSharesPurchaseSubmitActivity)
            // One visibility value hides all four financing rows for cash orders, which also
            // removes the interest-fee row that opens the rate tip.
            val vis: Int = if (type == 1) View.GONE else View.VISIBLE
            ll_multiple_root.visibility = vis
            ll_IpoDays_root.visibility = vis
            ll_IpoAmount_root.visibility = vis
            ll_InterestFee_root.visibility = vis
        }
    }

    private fun bindClickListeners() {
        ivBtnLeft.onClick2(this@IpoSharesPurchaseSubmitActivity) //返回
        ll_InterestFee_root.onClick2(this@IpoSharesPurchaseSubmitActivity) //融资利息费说明
        bt_purchase.onClick2(this@IpoSharesPurchaseSubmitActivity) //申购
        mLlIpoRemind.onClick2(this@IpoSharesPurchaseSubmitActivity) //申购重要提示
        mRlCoupon.onClick2(this@IpoSharesPurchaseSubmitActivity)   //优惠券
    }

    /**
     * Each CouponCheckedEvent replaces the stored coupon and shows its amount as a deduction, for
     * example amount "20" gives "-20港元", and a null amount gives "-0港元"; registerInBus(this) keys
     * the subscription to this activity.
     */
    private fun observeCouponEvent() {
        Bus.observe<CouponCheckedEvent>()
            .subscribe {
                checkedCoupon = it
                if (it.type != null && it.id != null) {
                    couponKey = it.type + it.id
                }
                val amount = it.amount ?: "0"
                mTvCoupon.text = "-" + amount + "港元"
                mTvCoupon.setTextColor(resources.getColor(R.color._4C8DF7))
            }.registerInBus(this)
    }

    /**
     * Asks for coupons that match the stock, order type and lot count; modify mode adds the order
     * id, create mode sends an empty string. Replies come back through getCouponListSuccess and
     * getCouponListFailed.
     */
    override fun loadData() {
        settleEntity?.apply {
            val modifyIdStr = if (mode==1){
                modifyId.toString()
            }else{
                ""
            }
            presenter.loadCouponList(
                this.sharesCode,this.mCurrentPurType.toString(),this.mSelectedPrePurchaseGears?.handNum.toString(),modifyIdStr
            )
        }
    }

    /**
     * The cast to the non-null type throws if the extra is missing, so settleEntity is never left
     * null after this runs; mode defaults to 0 (create).
     */
    override fun initData() {
        mode = intent.getIntExtra(TYPE_KEY, 0)
        modifyId = intent.getLongExtra(MODIFY_ID_KEY,0)
        settleEntity =
            intent.getSerializableExtra(PURCHASE_SETTLE_KEY) as PurchaseSettleEntity
    }

    override fun getLayoutId(): Int = R.layout.activity_ipo_shares_purchase_submint

    /**
     * The presenter reports back through this activity as its view, and the activity is also its
     * lifecycle provider.
     */
    override fun initPresenter() {
        presenter = IpoPurchaseSubmitPresenter()
        presenter.lifeCycleProvider = this
        presenter.view = this
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.ivBtnLeft->finish()
            R.id.ll_InterestFee_root->{
                showRateTipDialog() //融资利息费说明弹窗
            }
            R.id.bt_purchase->{
                sharesPurchaseCreate()
            }
            R.id.mLlIpoRemind->{   //打新需知
                showRemindDialog()
            }
            // Opens the coupon web page with the order parameters encoded as path segments.
            R.id.mRlCoupon->{
                settleEntity?.apply {
                    // Segments are code/type/lots/service charge plus interest/couponKey, with
                    // modifyId appended in modify mode; for example charges of 100.00 and 20.50
                    // give 120.50, because BigDecimal add keeps the scale.
                    val params=if (mode==1) {
                        "${sharesCode}/${mCurrentPurType}/${mSelectedPrePurchaseGears?.handNum}/${mServiceCharge.add(
                            mInterestFee
                        )}/${couponKey}/${modifyId}"
                    }else{
                        "${sharesCode}/${mCurrentPurType}/${mSelectedPrePurchaseGears?.handNum}/${mServiceCharge.add(
                            mInterestFee
                        )}/${couponKey}"
                    }
                    WebActivity.start(this@IpoSharesPurchaseSubmitActivity,"优惠券","https://h5.broker.example/web/index.html#/purchaseCoupons/${params}",true)
                }
            }

        }
    }

    /**
     * The dialog is built once and reused; refreshState runs before every show so a reopened
     * dialog starts fresh.
     */
    private fun showInsufficientDialog() {
        if (insufficientDialog==null){
            insufficientDialog=PurchaseFailDialog(this, this)
        }
        insufficientDialog?.apply {
            setCanceledOnTouchOutside(true)
            if (!isShowing) {
                refreshState()
                show()
            }
        }
    }

    private fun showRemindDialog() {
        if (remindDialog==null){
            remindDialog=CommonRemindDialog.CommonRemindBuilder()
                .setContext(this)
                .setTitle(getString(R.string.dy_ipo_pur_tip_dialog_title))
                .setContent(getString(R.string.dy_ipo_shares_remind_dialog_content))
                .setConfirmText(getString(R.string.dy_ipo_pur_tip_dialog_button_text))
                .setSingleButton()
                .build()
        }
        remindDialog?.apply {
            setCanceledOnTouchOutside(true)
            if (!isShowing){
                show()
            }
        }
    }

    @SuppressLint("StringFormatInvalid")
    private fun showRateTipDialog() {
        // mInterestRate is a fraction, scaled by 100 and rounded half-up to two places, so 0.0685
        // becomes "6.85".
        val rate = settleEntity!!.mInterestRate.multiply(BigDecimal("100"))
            .setScale(2, BigDecimal.ROUND_HALF_UP).toString()
        val htmlString = getString(R.string.dy_ipo_pur_rate_tip_content, rate)
        // The formatted resource holds markup, so it is parsed into a Spanned before being shown.
        val spannedHtmlText: Spanned = Html.fromHtml(htmlString)
        // The dialog is built with empty content; the rate text is set on each show so it reflects
        // the current settlement.
        if (rateTipDialog==null){
            rateTipDialog=CommonRemindDialog.CommonRemindBuilder()
                .setContext(this)
                .setTitle(getString(R.string.dy_ipo_pur_rate_tip_title))
                .setContent("")
                .setConfirmText(getString(R.string.dy_ipo_pur_tip_dialog_button_text))
                .setSingleButton()
                .build()
        }
        rateTipDialog?.apply {
            setCanceledOnTouchOutside(true)
            if (!isShowing){
                setSpannedContent(spannedHtmlText)
                show()
            }
        }
    }

    override fun getCouponListFailed() {
        mTvCoupon.text  =getString(R.string.dy_ipo_shares_purchase_no_coupon)
        mTvCoupon.setTextColor(resources.getColor(R.color._999999))
    }

    /**
     * A positive count shows "N张可用" in the highlight colour; zero falls back to the same grey
     * no-coupon text as a failure.
     */
    override fun getCouponListSuccess(size: Int) {
        if (size>0){
            mTvCoupon.text  ="${size}张可用"
            mTvCoupon.setTextColor(resources.getColor(R.color._4C8DF7))
        }else{
            mTvCoupon.text  =getString(R.string.dy_ipo_shares_purchase_no_coupon)
            mTvCoupon.setTextColor(resources.getColor(R.color._999999))
        }
    }

    private fun showSuccessDialog() {
        if (successDialog==null){
            successDialog= PurchaseResultDialog(this, this)
        }
        successDialog?.apply {
            setCanceledOnTouchOutside(true)
            if (!isShowing){
                // A nonzero wait time picks the timed-success text; in modify mode both are then
                // replaced by the modify-success text.
                if (loanWaitTime == 0){
                    setContent(getString(R.string.dy_ipo_pur_submit_success))
                }else{
                    setContent(getString(R.string.dy_ipo_pur_submit_time_success))
                }
                if (mode ==1){
                    successDialog?.setContent(getString(R.string.dy_ipo_pur_modify_submit_success))
                }
                successDialog?.show()
            }
        }
    }

    private fun showErrorDialog( msg: String) {
        if (errorDialog==null){
            errorDialog=PurchaseSuccessDialog(this, this)
        }
        errorDialog?.apply {
            setCanceledOnTouchOutside(true)
            if (!isShowing){
                showContent(msg)
                show()
            }
        }
    }

    /**
     * Reached for both create and modify submissions, so the dialog text depends on mode.
     */
    override fun getDataSuccess() {
        showSuccessDialog()
    }

    /**
     * Create mode reacts only to codes 9011 and 301, and any other code shows nothing. Modify mode
     * replaces 9011 with a local message and shows the server message otherwise.
     */
    override fun getDataFailed(code: String, msg: String) {
        if (mode==0){
            when(code){
                "9011"->showInsufficientDialog()
                "301"->{  //交易失败
                    // Confirming returns result code 2 to the caller and closes; cancelling only
                    // dismisses, and the dialog can't be closed by back or an outside tap.
                    CommonRemindDialog.CommonRemindBuilder()
                        .setContext(this@IpoSharesPurchaseSubmitActivity)
                        .setTitle(getString(R.string.s_jysb))
                        .setContent(getString(R.string.request_faild))
                        .setCancelText(getString(R.string.sell_out_cancel))
                        .setConfirmText(getString(R.string.sell_out_confirm))
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setListener(object : CommonRemindDialog.CommonRemindListener {
                            override fun onConfirm2() {
                                setResult(2)
                                finish()
                            }
                            override fun onCancel() { }
                        })
                        .build()
                        .show()
                }
            }
        }else if (mode==1){
            showErrorDialog(if (code=="9011") getString(R.string.ipo_modify_faild_mount_not_enough) else msg)
        }else{
            showMessage(msg)
        }
    }

    /**
     * Keeps submission blocked until the declaration is checked.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        bt_purchase.isEnabled = isChecked
    }

    /**
     * Returns result code 3 with the original intent as data, so the caller gets its own extras
     * back.
     */
    override fun onChangeType() {
        setResult(3, intent)
        finish()
    }

    /**
     * Ends the flow with RESULT_OK after the user confirms a result dialog.
     */
    override fun onConfirm3() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Stores the wait time picked in the result dialog before resubmitting, because createPurchase
     * reads loanWaitTime when it builds the request.
     */
    override fun onConfirm(r: Int) {
        loanWaitTime = (r)
        sharesPurchaseCreate()
    }

    override fun sharesPurchaseCreate() {
        when(mode){
            0-> createPurchase()
            1-> modifyPurchase()
        }
    }

    /**
     * Builds the create request from the settlement and the stored coupon, then hands it to the
     * presenter.
     */
    private fun createPurchase() {
        val purchase = SharesPurchaseCreateBean()
        settleEntity!!.apply {
            val type = mCurrentPurType
            purchase.handNum = mSelectedPrePurchaseGears!!.handNum
            purchase.loanMultiple = if (type == 2) mRateGears!!.multiple.toInt() else 0
            // Only financed orders carry a deposit and a loan multiple; cash orders send multiple
            // 0 and wait time 0.
            if (type == 2) {
                purchase.deposit = mDepositAmount
            }
            if (type == 1) {
                loanWaitTime = 0
            }
            purchase.loanWaitendTime = loanWaitTime
            val isSubscribe = mSubscribeStatus
            // Cash orders, or orders with mSubscribeStatus false, take the group from the selected
            // gear; others use the current rate-gear group. A group value of 2 maps to "B" and
            // anything else to "A".
            val group = if (type == 1 || !isSubscribe) {
                mSelectedPrePurchaseGears!!.groupHeaderId.toInt()
            } else {
                mCurrentGroupRateGearsType
            }
            purchase.purGroup = if (group == 2) "B" else "A"
            purchase.purchaseType = type
            purchase.sharesCode = sharesCode
            // Coupon fields are sent only when a coupon was chosen, with defaults "0", "" and
            // "NONE" for missing parts.
            checkedCoupon?.let {
                purchase.preferentialAmount =  it.amount ?: "0"
                purchase.preferentialId =  it.id ?: ""
                purchase.useOffsetType =  it.type ?: "NONE"
            }
        }
        presenter.submitPurchase(purchase)
    }

    /**
     * Sends the order id from modifyId with lots, multiple, group and coupon; unlike
     * createPurchase it sends no deposit, wait time, order type or stock code.
     */
    private fun modifyPurchase(){
        val purchase = SharesPurchaseModifyBean()
        purchase.purcharseId = modifyId.toString()
        settleEntity!!.apply {
            purchase.handNum = mSelectedPrePurchaseGears!!.handNum
            val type = mCurrentPurType
            purchase.loanMultiple = if (type == 2) mRateGears!!.multiple.toInt() else 0
            val isSubscribe = mSubscribeStatus
            val group = if (type == 1 || !isSubscribe) {
                mSelectedPrePurchaseGears!!.groupHeaderId.toInt()
            } else {
                mCurrentGroupRateGearsType
            }
            purchase.purGroup = if (group == 2) "B" else "A"
            checkedCoupon?.let {
                purchase.preferentialAmount =  it.amount ?: "0"
                purchase.preferentialId =  it.id ?: ""
                purchase.useOffsetType =  it.type ?: "NONE"
            }
        }
        presenter.modifyPurchase(purchase)
    }

}
