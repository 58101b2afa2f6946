/*
 * Routes taps on the buttons of a position-list row in a TradeFragment to trade screens. Each tap
 * first reads the fragment's current fund and stops at a tip dialog when that fund is T0.
 * Otherwise it takes the row's PositionListEntity and builds a PositionListDataWrapper from the
 * entity's fund code, the fragment's position and fund lists and the entity itself. The leading
 * number passed to the wrapper differs by button.
 */
package com.brilanor.dxb.ui.fragment

import android.view.View
import android.widget.TextView
import app.ext.shakeProofClick
import app.ext.shakeProofClickThreeSecond
import app.util.AppUtils
import com.brilanor.dxb.R
import com.brilanor.dxb.base.net.data.FundListBean
import com.brilanor.dxb.base.net.data.PositionListDataWrapper
import com.brilanor.dxb.base.net.data.PositionListEntity
import com.brilanor.dxb.ui.activity.ConditionOrderTradeActivity
import com.brilanor.dxb.ui.activity.TradeActivity
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * Holds the fragment whose current fund, lists and context are read on every click.
 */
class PositionItemClickListener(private val fragment: TradeFragment,private val capturedView: View) :
    BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val bean: FundListBean? = fragment.currentFund
        // A null current fund does not block the click. Only a fund with isT0 true shows the tip,
        // and it returns before the row item is looked up.
        if (bean !=null && bean.isT0){
            fragment.showSoftTipDialog()
            return;
        }

        // Requires the adapter's item at this position to be a PositionListEntity, or the cast
        // throws.
        val entity: PositionListEntity = adapter.getItem(position) as PositionListEntity

        when (view.id) {
            R.id.mTvItemOpenForSale ->
            {

                view.shakeProofClick {
                    // Only an entity whose securityExchange is exactly "K" reaches
                    // ConditionOrderTradeActivity, with leading value 4. Any other value shows a
                    // toast instead.
                    if (entity.securityExchange == "K") {
                        ConditionOrderTradeActivity.start2(
                            fragment.context!!,
                            PositionListDataWrapper(
                                4,
                                entity.fundCode,
                                fragment.positionList,
                                fragment.fundList,
                                entity,
                            )
                        )
                    } else {
                        //不是K类的提示条件
                        AppUtils.showShortToast(fragment.getString(R.string.condition_order_trade_condition_remind));
                    }
                }

            }

            // Sell-out and purchase both open TradeActivity with the same wrapper fields and
            // differ only in the leading number: 0 here and 4 for purchase.
            R.id.mTvItemSellOut ->{
                view.shakeProofClickThreeSecond() {

                    TradeActivity.start(
                        fragment.context!!,
                        PositionListDataWrapper(
                            0,
                            entity.fundCode,
                            fragment.positionList,
                            fragment.fundList,
                            entity,
                        )
                    )
                }
            }

            R.id.mTvItemPurchase ->{
                view.shakeProofClickThreeSecond() {
                    TradeActivity.start(
                        fragment.context!!,
                        PositionListDataWrapper(
                            4,
                            entity.fundCode,
                            fragment.positionList,
                            fragment.fundList,
                            entity,
                        )
                    )
                }
            }

            else -> {
            }
        }

    }


}
