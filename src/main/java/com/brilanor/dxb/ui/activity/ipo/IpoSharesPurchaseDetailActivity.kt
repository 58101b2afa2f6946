/*
 * Shows one IPO share subscription received through an Intent extra and lets the user cancel or
 * modify it. start() packs the entity into the Intent, initData reads it back into detailEntity,
 * and initView then fills every label and decides from status, purchaseType, canCancel and source
 * which action buttons are enabled. Clicks go through onClick to the rate tip dialog, the cancel
 * confirmation dialog or the modify screen. Confirming cancellation calls the presenter, whose
 * cancelSuccess callback closes this screen; a successful return from the modify screen closes it
 * too.
 */
package com.brilanor.dxb.ui.activity.ipo

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import com.brilanor.dxb.R
import com.brilanor.dxb.base.net.data.ipo.SharesPurchaseItemDetailEntity
import com.brilanor.dxb.base.ui.activity.BaseMvpActivity
import com.brilanor.dxb.ui.view.ipo.IpoSharesPurchaseDetailView
import app.ipo.purchase.IpoCancelPresenter
import app.ext.onClick
import app.ext.setVisible
import app.ui.dialog.CommonRemindDialog
import app.util.AppUtils
import app.util.NumberUtils2
import kotlinx.android.synthetic.main.activity_ipo_shares_purchase_detail.*
import java.math.BigDecimal

//新股认购详情
class IpoSharesPurchaseDetailActivity : BaseMvpActivity<IpoCancelPresenter>(), IpoSharesPurchaseDetailView,
    View.OnClickListener , CommonRemindDialog.CommonRemindListener{

    companion object {
        const val EXTRA_PURCHASE_DETAIL = "purchase_detail"
        const val REQUEST_CODE_MODIFY = 110

        /**
         * The entity travels as a Serializable extra, matching the getSerializableExtra read in
         * initData; its id is written to the error log before launching.
         */
        fun start(context: Context,detailEntity: SharesPurchaseItemDetailEntity) {
            Log.e("purchase_detail",detailEntity.id.toString())
            val intent=Intent(context, IpoSharesPurchaseDetailActivity::class.java)
            intent.putExtra(EXTRA_PURCHASE_DETAIL, detailEntity)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_ipo_shares_purchase_detail
    }

    private var detailEntity: SharesPurchaseItemDetailEntity? = null

    private var rateTipDialog:CommonRemindDialog?=null
    private var cancelDialog:CommonRemindDialog?=null
    /**
     * 1 is treated as a cash purchase, which hides the deposit and loan rows; 2 gets its own
     * cancel and modify rules in initView, and any other value is labelled like 2.
     */
    private var purchaseType = 0

    override fun initData() {
        // The extra is required: the cast is to a non-null type, so a missing extra throws here
        // instead of leaving detailEntity null.
        detailEntity = intent.getSerializableExtra(EXTRA_PURCHASE_DETAIL) as SharesPurchaseItemDetailEntity
    }

    override fun initView() {
        setImmersionBar(true)
        tvTitle.text=getString(R.string.dy_ipo_shares_pur_detail)
        setClickListeners()
        detailEntity?.let {
            purchaseType= it.purchaseType
            tv_auto_tag.setVisible(TextUtils.equals("AUTO",it.source))
            tv_PurType.text = getString(if (purchaseType == 1) R.string.dy_ipo_shares_purchase_select_type_cash
            else R.string.dy_ipo_shares_purchase_select_type_ipo)
            ll_deposit.visibility=if (purchaseType==1) View.GONE else View.VISIBLE
            tv_deposit.text=getString(R.string.dy_ipo_pur_amount,NumberUtils2.formatNumber(it.deposit.toDouble(),16))
            tv_hkAccount.text=getString(R.string.dy_ipo_pur_hk_account,it.fundAccount)
            tv_stockName.text=getString(R.string.dy_ipo_pur_name_code,it.sharesName,it.stockCode)
            tv_SharesNum.text= getString(R.string.dy_ipo_pur_hand_num, it.buyHandCount.toString(), it.totalSharesNum.toString())
            tv_group.text=if ("A" == it.purGroup) "甲组" else "乙组"
            val mSharesPurchaseAmount: BigDecimal = it.purchaseAmount
            val format = getString(R.string.dy_ipo_pur_amount,NumberUtils2.formatNumber(mSharesPurchaseAmount.toDouble(),16))
            tv_mSharesPurchaseAmount.text = format
            tv_mSharesPurchaseAmount_gone.text=format
            tv_mSharesPurchaseAmount_unit.text=NumberUtils2.toChineseUnit(mSharesPurchaseAmount)
            // toInt truncates the multiple, so a loanMultiple of 2.5 shows as 2 and 0.8 counts as
            // 0; this truncated value also feeds the modify rule for automatic subscriptions
            // below.
            val multiple = it.loanMultiple.toInt()
            if (multiple == 0){
                tv_multiple.text= getString(R.string.dy_ipo_pur_ipo_times_zero)
            }else{
                tv_multiple.text=getString(R.string.dy_ipo_pur_ipo_times,multiple.toString())
            }
            tv_IpoDays.text=getString(R.string.dy_ipo_pur_day,it.loanDay.toString())
            tv_NeedCrashCharge.text = getString(R.string.dy_ipo_pur_amount,NumberUtils2.formatNumber(it.cashAmount.toDouble(),16))
            tv_IpoAmount.text=getString(R.string.dy_ipo_pur_amount,NumberUtils2.formatNumber(it.loanAmount.toDouble(),16))
            tv_ServiceCharge.text=getString(R.string.dy_ipo_pur_amount,NumberUtils2.formatNumber(it.purchaseServiceFee.toDouble(),16))
            tv_InterestFee.text=getString(R.string.dy_ipo_pur_amount,NumberUtils2.formatNumber(it.loanServiceFee.toDouble(),16))
            // The total adds the deposit to purchaseTotalAmount, so 10000 plus 500 shows as 10500,
            // without the amount wrapper used by the other rows.
            tv_PurTotalCharge.text= NumberUtils2.formatNumber(it.purchaseTotalAmount.add(it.deposit).toDouble(),16)
            tv_createTime.text= AppUtils.getDatePart(it.createTime)
            // Loan-related rows are hidden for cash purchases
            val visibility = if (purchaseType == 1) View.GONE else View.VISIBLE
            ll_multiple_root.visibility=visibility
            ll_IpoDays_root.visibility=visibility
            ll_IpoAmount_root.visibility=visibility
            ll_InterestFee_root.visibility=visibility
            // Defaults before the status switch: cancel row shown, reminder hidden, both buttons
            // disabled. Only statuses 1 and 2 enable a button, so every other status leaves them
            // disabled.
            rl_cancel.setVisible(true)
            mLlIpoRemind.setVisible(false)
            bt_cancle.isEnabled=false
            bt_modify.isEnabled=false
            var statusTxt = ""
            var statusTxtColor = ContextCompat.getColor(this,R.color._333333)
            // An unmatched status leaves the text empty and the colour at _333333.
            when (it.status) {
                3 -> statusTxt = "待公布"
                // Status 1 enables only cancel; modify stays disabled.
                1 -> {
                    statusTxt = "抢购中"
                    bt_cancle.isEnabled=true
                }
                2 -> {
                    statusTxt = "申购中"
                    if (purchaseType == 2){
                        // can_cancel is true exactly when the canCancel string equals "false"; in
                        // that branch the cancel row is swapped for the reminder block, which gets
                        // the automatic tip text only when source is "AUTO".
                        val can_cancel=TextUtils.equals("false",it.canCancel)
                        if (can_cancel){
                            mLlIpoRemind.setVisible(true)
                            rl_cancel.setVisible(false)
                            if (TextUtils.equals("AUTO",it.source)){
                                tv_remind.text=getString(R.string.tips_purchase_detail_auto)
                            }
                        }else{
                            rl_cancel.setVisible(true)
                            mLlIpoRemind.setVisible(false)
                            bt_cancle.isEnabled=true
                            // Modify is disabled only for an "AUTO" source whose truncated
                            // multiple is 0, for example loanMultiple 0.8; every other case
                            // enables it.
                            bt_modify.isEnabled=if (TextUtils.equals("AUTO",it.source)&&multiple==0) false else true
                        }

                    }else{
                        bt_cancle.isEnabled=true
                        bt_modify.isEnabled=true
                    }
                }
                6 -> {
                    // Status 6 shows the allotted quantity in blue when it is positive, otherwise
                    // the not-allotted text in the default colour.
                    if (it.quantityAllotted > 0) {
                        statusTxtColor = ContextCompat.getColor(this,R.color._4C8DF7)
                        statusTxt = getString(R.string.dy_ipo_pur_get_num,it.quantityAllotted.toString())
                    }else{
                        statusTxt = "未中签"
                    }
                }
                4 -> {
                    statusTxt = "拒绝"
                    statusTxtColor = ContextCompat.getColor(this,R.color._DD4B40)
                }
                -1 -> {
                    statusTxt = "申购失败"
                    statusTxtColor = ContextCompat.getColor(this,R.color._DD4B40)
                }
                5 -> {
                    statusTxt = "已撤销"
                    statusTxtColor = ContextCompat.getColor(this,R.color._999999)
                }
                -9 -> statusTxt = "删除"
            }

            tv_pur_status.text=statusTxt
            tv_pur_status.setTextColor(statusTxtColor)
            // The coupon row appears only when useOffsetType is non-empty and not "NONE"; a
            // preferentialAmount of 20 then reads "-20港元".
            if (!TextUtils.isEmpty(it.useOffsetType) && it.useOffsetType != "NONE"){
                mRlCoupon.setVisible(true)
                mTvCoupon.text = "-"+it.preferentialAmount+"港元"
            }else{
                mRlCoupon.setVisible(false)
            }
        }

    }

    override fun initPresenter() {
        // lifeCycleProvider and view are set here so the presenter can report back through
        // cancelSuccess and cancelFailed.
        presenter = IpoCancelPresenter()
        presenter.lifeCycleProvider = this
        presenter.view = this
    }

    private fun setClickListeners() {
        ivBtnLeft.onClick(this)
        ll_InterestFee_root.onClick(this)
        bt_cancle.onClick(this)
        bt_modify.onClick(this)
    }

    /**
     * Reached only through onConfirm2 of the cancel dialog; the !! relies on initData having set
     * detailEntity.
     */
    private fun requestCancel() {
        presenter.cancelPurchase(detailEntity!!.id)
    }
    private fun showCancelDialog() {
        // Built once and reused, so the message chosen by purchaseType is fixed at first display;
        // that is safe because purchaseType is set in initView before any click. The activity is
        // the listener, so the dialog's callbacks arrive at onConfirm2 and onCancel.
        if (cancelDialog == null) {
            cancelDialog = CommonRemindDialog.CommonRemindBuilder()
                .setContext(this)
                .setTitle(getString(R.string.setting_dialog_remind_title))
                .setContent(if (purchaseType == 1) getString(R.string.dy_ipo_pur_cash_cancel) else getString(R.string.dy_ipo_pur_cancel))
                .setConfirmText(getString(R.string.setting_remind_dialog_right_button))
                .setCancelText(getString(R.string.sell_out_confirm))
                    .setListener(this).build()
        }
        cancelDialog?.setCanceledOnTouchOutside(true)
        // The isShowing check keeps repeated taps from showing the dialog twice.
        if (!cancelDialog!!.isShowing) {
            cancelDialog!!.show()
        }
    }

    /**
     * onConfirm2 sends the cancel request; onCancel below does nothing, so the dialog closes and
     * the screen stays unchanged.
     */
    override fun onConfirm2() {
        requestCancel()
    }

    override fun onCancel() {
    }

    @SuppressLint("StringFormatInvalid")
    private fun showRateTipDialog(){
        // loanRate is scaled to a percentage and rounded half-up to two places, for example
        // 0.03456 becomes 3.456 and then "3.46"; it is inserted into an HTML string and parsed
        // with Html.fromHtml.
        val interestRate = detailEntity!!.loanRate.multiply(BigDecimal("100")).setScale(2, BigDecimal.ROUND_HALF_UP)
            .toString()
        val tipsStr = getString(R.string.dy_ipo_pur_rate_tip_content, interestRate)
        val parseStr: Spanned = Html.fromHtml(tipsStr)
        // The dialog is built with empty content and reused; the parsed rate text is set just
        // before each show, so it always reflects the current entity.
        if (rateTipDialog==null){
            rateTipDialog = CommonRemindDialog.CommonRemindBuilder()
                .setContext(this)
                .setTitle(getString(R.string.dy_ipo_pur_rate_tip_title))
                .setContent("")
                .setConfirmText(getString(R.string.dy_ipo_pur_tip_dialog_button_text)).setSingleButton().build()

        }
        rateTipDialog?.setCanceledOnTouchOutside(true)
        if(!rateTipDialog!!.isShowing){
            rateTipDialog!!.setSpannedContent(parseStr)
            rateTipDialog!!.show()
        }

    }

    /**
     * Shows the message from the cancel result and closes the screen; cancelFailed does nothing,
     * so the user stays on the detail page.
     */
    override fun cancelSuccess(msg:String) {
        AppUtils.showShortToast(msg)
        finish()
    }

    override fun cancelFailed() {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBtnLeft -> {
                finish()
            }
            R.id.ll_InterestFee_root -> {
                showRateTipDialog()
            }
            R.id.bt_cancle -> {
                showCancelDialog()
            }
            R.id.bt_modify->{
                detailEntity?.let {
                    // The modify screen opens only when sharesCode is non-null, and
                    // REQUEST_CODE_MODIFY lets onActivityResult recognise its result.
                    it.sharesCode?.let { it1 ->
                        IpoSharesPurchaseModifyActivity.launch(this,
                            it1, detailEntity, REQUEST_CODE_MODIFY
                        )
                    }
                }
            }
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK coming back from the modify request closes this screen; a cancelled
        // edit leaves the old details visible.
        if (REQUEST_CODE_MODIFY == requestCode && resultCode == RESULT_OK) {
            finish()
        }
    }
}
