/*
 * A confirm dialog built on the common remind layout. init relabels the title and both buttons,
 * bindSettleEntity builds the summary from a PurchaseSettleEntity, and onCreate sizes the window
 * on first show. Confirm calls onSubmitClicked and then dismisses; cancel only dismisses.
 * setSettleEntity is the same call under another name, and PurchaseSuccessListener adds nothing to
 * PurchaseConfirmListener.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.util.AppUtils
import app.util.NumberUtils2
import com.brilanor.dxb.R
import com.brilanor.dxb.ui.entity.ipo.PurchaseSettleEntity

/**
 * Sums up the chosen IPO subscription (shares, hands, amount, fees, total) before it is submitted;
 * confirm hands over to the listener, cancel only closes.
 */
class PurchaseConfirmDialog(private val hostContext: Context, private val listener: PurchaseConfirmListener) :
    Dialog(hostContext, R.style.round_dialogs) {

    private val view: View = View.inflate(hostContext, R.layout.dialog_common_remind, null)

    init {
        view.findViewById<TextView>(R.id.tv_common_dialog_title).text = hostContext.getString(R.string.dy_ipo_shares_purchase_submit)
        view.findViewById<Button>(R.id.mBtnCancelCommon2).text = hostContext.getString(R.string.sell_out_cancel)
        view.findViewById<Button>(R.id.mBtnConfirmCommon2).text = hostContext.getString(R.string.sell_out_confirm)
        view.findViewById<Button>(R.id.mBtnCancelCommon2).setOnClickListener { dismiss() }
        view.findViewById<Button>(R.id.mBtnConfirmCommon2).setOnClickListener {
            listener.onSubmitClicked()
            dismiss()
        }
        setContentView(view)
    }

    fun setSettleEntity(entity: PurchaseSettleEntity) = bindSettleEntity(entity)

    fun bindSettleEntity(entity: PurchaseSettleEntity) {
        // With no gear chosen, this shows 0 hands. The share count is hands times shares per hand:
        // 3 hands of 500 shares shows 3 and 1500, and a missing hand size gives 0 shares.
        val hands = entity.mSelectedPrePurchaseGears?.handNum ?: 0
        val lines = arrayListOf(
            hostContext.getString(R.string.dy_ipo_pur_name_code, entity.stockName ?: "", entity.stockCode),
            hostContext.getString(if (entity.mCurrentPurType == 1) R.string.dy_ipo_shares_purchase_select_type_cash else R.string.dy_ipo_shares_purchase_select_type_ipo),
            hostContext.getString(R.string.dy_ipo_pur_hand_num, "$hands", "${hands * (entity.singleHandSharesNum ?: 0)}"),
            "认购金额：" + amount(entity.mSharesPurchaseAmount.toDouble())
        )
        // Only type 2 adds the multiple line and the 融资利息 line. toInt drops any fraction from the
        // multiple, so 10.5 shows 10. Any type other than 1 gets the ipo label, but types other
        // than 2 get neither extra line.
        if (entity.mCurrentPurType == 2) {
            lines.add(hostContext.getString(R.string.dy_ipo_pur_ipo_times, "${entity.mRateGears?.multiple?.toInt() ?: 0}"))
            lines.add("融资利息：" + amount(entity.mInterestFee.toDouble()))
        }
        lines.add("手续费：" + amount(entity.mServiceCharge.toDouble()))
        lines.add("合计：" + amount(entity.mPurTotalCharge.toDouble()))
        // The lines always follow this order: name and code, type, hands, amount, the two type-2
        // lines, fee and total. They fill one TextView, one line each.
        view.findViewById<TextView>(R.id.tv_common_dialog_content).text = lines.joinToString("\n")
    }

    /**
     * Every amount goes through NumberUtils2.formatNumber with 16 and then into the
     * dy_ipo_pur_amount template, so all four money lines share one format.
     */
    private fun amount(value: Double) = hostContext.getString(R.string.dy_ipo_pur_amount, NumberUtils2.formatNumber(value, 16))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window!!.setGravity(Gravity.CENTER)
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val attributes = window!!.attributes
        // The width is the screen width less 64 dp, the same as the result dialog.
        attributes.width = AppUtils.getScreenWidth() - AppUtils.dpToPx(64)
        window!!.attributes = attributes
    }

    interface PurchaseConfirmListener {
        fun onSubmitClicked()
    }

    /** The select screen's name for the same callback. */
    interface PurchaseSuccessListener : PurchaseConfirmListener
}
