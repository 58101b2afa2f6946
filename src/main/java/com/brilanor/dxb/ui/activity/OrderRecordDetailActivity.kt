/*
 * Shows the details of one trade record passed in by `start()` as a serializable `"data"` extra.
 * `initView()` reads that extra into `entity` and then calls `bindOrderDetail()`. That method
 * fills in the direction, name, amounts and each fee. It also adds the fees with `BigDecimal` into
 * two subtotals and a grand total. The back button only finishes the screen.
 */
package com.brilanor.dxb.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import app.ext.onClick2
import com.brilanor.dxb.R
import com.brilanor.dxb.base.net.data.OrderRecordListEntity
import com.brilanor.dxb.base.ui.activity.BaseActivity
import kotlinx.android.synthetic.main.activity_order_record_detail.*
import java.math.BigDecimal

class OrderRecordDetailActivity : BaseActivity(), View.OnClickListener {
    var entity: OrderRecordListEntity? = null

    @SuppressLint("SetTextI18n")
    private fun bindOrderDetail() {
        // If the extra was missing or was not an `OrderRecordListEntity`, `entity` is null and
        // every view keeps its layout default.
        entity?.let {
            // Only `entrustBs` equal to "1" shows 买入 in `_DD4B40`. Any other value, including
            // null, shows 卖出 in `_4C8DF7`.
            mTvTradeDirec.text = if ("1" == it.entrustBs) "买入" else "卖出"
            mTvTradeDirec.setTextColor(if ("1" == it.entrustBs) resources.getColor(R.color._DD4B40) else resources.getColor(R.color._4C8DF7))
            mTvName.text = it.securityName.plus("(${it.securityCodeTitle})")
            mTvAmount.text = it.businessAmount
            mTvPrice.text = it.businessBalance
            mTvTime.text = it.businessDateTime
            mTvCostYongjin.text = it.commissionFee
            mTvCostTable.text = it.platformFee

            // Each fee string must parse as a decimal number, or the `BigDecimal` constructor
            // throws. Example: "1.50" + "15" gives 16.50.
            val aden = BigDecimal(it.commissionFee) + BigDecimal(it.platformFee)
            mTvCostAden.text = "$aden"
            mTvCostSystem.text = it.tradingSystemFee
            mTvCostJiao.text = it.ccassFee
            mTvCostTax.text = it.stampDutyFee
            mTvCostTrade.text = it.tradingFee
            mTvCostTradeZ.text = it.transactionLevyFee
            mTvCostTradeZC.text = it.frcLevyFee
            // Sums the six exchange-side fees the same way. All six strings must be numeric.
            val jiaoyi = BigDecimal(it.tradingSystemFee) + BigDecimal(it.ccassFee) + BigDecimal(it.stampDutyFee) + BigDecimal(it.tradingFee) + BigDecimal(it.transactionLevyFee) + BigDecimal(it.frcLevyFee)
            mTvCostAudit.text = "$jiaoyi"

            // The grand total is the two subtotals added. For example, 16.50 + 3.20 is passed to
            // the format string as "19.70".
            tvTotal.text = getString(R.string.order_record_cost_trade_all, aden.add(jiaoyi).toString())
        }
    }

    override fun getLayoutId() = R.layout.activity_order_record_detail

    override fun initView() {
        setImmersionBar(true)
        tvTitle.text = getString(R.string.order_record_detail_title)
        ivBtnLeft.onClick2(this)

        if (intent.hasExtra("data")) {
            entity = intent.getSerializableExtra("data") as? OrderRecordListEntity
        }

        bindOrderDetail()
    }

    override fun onClick(v: View?) {
        finish()
    }

    companion object {
        /**
         * Puts the entity under the same `"data"` key that `initView()` checks for.
         */
        fun start(context: Context, entity: OrderRecordListEntity) {
            val intent = Intent(context, OrderRecordDetailActivity::class.java).apply {
                putExtra("data", entity)
            }
            context.startActivity(intent)
        }
    }
}
