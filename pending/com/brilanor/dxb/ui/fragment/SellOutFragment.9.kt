package com.brilanor.dxb.ui.fragment

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import app.presenter.SellOutPresenter
import app.widget.tab.listener.OnTabSelectListener
import com.brilanor.dxb.R
import com.brilanor.dxb.base.net.data.ListLayoutListEntity
import com.brilanor.dxb.base.net.data.ListSizeListEntity
import com.brilanor.dxb.base.net.data.MarketQueryEntity
import com.brilanor.dxb.base.net.data.PreConfirmOrderEntity
import com.brilanor.dxb.base.net.data.PreQueryOrderEntity
import com.brilanor.dxb.base.ui.fragment.BaseMvpFragment
import com.brilanor.dxb.ui.view.SellOutView
import com.brilanor.dxb.widgets.StockListPop
import io.reactivex.disposables.Disposable
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

class SellOutFragment : BaseMvpFragment<SellOutPresenter>(), SellOutView, View.OnClickListener, OnTabSelectListener {

    var preQueryEntity: PreQueryOrderEntity? = null
    var isVip: Boolean = false
    var typePop: StockListPop? = null
    var exchangeType: String = ""
    var securityCode: String = ""
    var darkFlag: String = ""
    var needCheckoutVipStatus: Boolean = false
    var exchange: String = ""
    var disposableMap: ConcurrentHashMap<String, Disposable>? = null
    var CONTRACT_REQUEST_CODE: Int = 0
    var listLayoutDataList: MutableList<ListLayoutListEntity> = ArrayList()
    var listSizeDataList: MutableList<ListSizeListEntity> = ArrayList()
    var preConfirmOrderEntity: PreConfirmOrderEntity? = null

    override fun loadData() {
        // Filled only when empty, so repeated loadData calls never duplicate entries; the first
        // entry, "A", starts selected.
        if (listLayoutDataList.size == 0) {
            listLayoutDataList.add(
                ListLayoutListEntity(
                    R.drawable.ico_format1_selected,
                    R.drawable.ico_format1,
                    "A",
                    true
                )
            )
            listLayoutDataList.add(
                ListLayoutListEntity(
                    R.drawable.ico_format2_selected,
                    R.drawable.ico_format2,
                    "B",
                    false
                )
            )
            listLayoutDataList.add(
                ListLayoutListEntity(
                    R.drawable.ico_format3_selected,
                    R.drawable.ico_format3,
                    "C",
                    false
                )
            )
        }

        // Same guard as the layout list; the first size option starts selected and the other two
        // do not.
        if (listSizeDataList.size == 0) {
            listSizeDataList.add(
                ListSizeListEntity(
                    R.drawable.ico_number5_selected,
                    R.drawable.ico_number5,
                    true
                )
            )
            listSizeDataList.add(
                ListSizeListEntity(
                    R.drawable.ico_number10_selected,
                    R.drawable.ico_number10,
                    false
                )
            )
            listSizeDataList.add(
                ListSizeListEntity(
                    R.drawable.ico_number40_selected,
                    R.drawable.ico_number40,
                    false
                )
            )
        }
    }

    /**
     * Reports false when the popup was never created.
     */
    fun isStockListPopIsShowing(): Boolean {
        if (null != typePop) {
            return typePop!!.isShowing
        }
        return false
    }

    override fun marketQueryFaild() {
        // A failed market query shows the delay tip regardless of the current VIP state.
        val tvDelayTips = `_$_findCachedViewById`(R.id.tvDelayTips) as TextView
        tvDelayTips.visibility = View.VISIBLE
    }

    override fun marketQuerySuccess(marketBean: MarketQueryEntity) {
        // VIP needs the global edition, or the China edition together with ipChinaFlag "1"; China
        // edition alone with any other flag leaves isVip false.
        if ("Y" == marketBean.openGlobalEdtion || "Y" == marketBean.openChinaEdtion) {
            isVip = true
            if (!("Y" == marketBean.openGlobalEdtion || "1" == marketBean.ipChinaFlag)) {
                isVip = false
            }
        } else {
            isVip = false
        }
        // Runs after isVip is settled on every success, so the delay tip always reflects the
        // latest market response.
        delayTipsDisplay()

        // Live order book and broker queue streams start only for a VIP on exchange type "K" with
        // a non-empty code, a pre-query result and the recheck flag set; disposableMap must be
        // non-null here or this throws.
        if (isVip && needCheckoutVipStatus && exchangeType == "K" && !TextUtils.isEmpty(securityCode) && preQueryEntity != null) {
            mPresenter.queryOrderBook(exchange, securityCode)
            mPresenter.queryBrokerQueue(exchange, securityCode)
            // Keys carry the security code, so a second call for the same code replaces the stored
            // Disposable without disposing the earlier one.
            disposableMap!!["OrderBook$securityCode"] =
                mPresenter.subscribeOrderBook(exchange, securityCode)
            disposableMap!!["BrokerBook$securityCode"] =
                mPresenter.subscribeBrokerQueue(exchange, securityCode)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // The confirm dialog reopens only if a pre-confirm result was kept before the contract
            // screen opened; otherwise the OK result is ignored.
            if (requestCode == CONTRACT_REQUEST_CODE) {
                if (null != preConfirmOrderEntity) {
                    showConfirmDialog(darkFlag, preConfirmOrderEntity!!.orderPasswordToken)
                }
            }
        }
    }

}
