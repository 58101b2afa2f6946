package com.brilanor.dxb.ui.fragment

import android.view.View
import app.presenter.SellOutPresenter
import app.tab.OnTabSelectListener
import com.brilanor.dxb.base.ui.fragment.BaseMvpFragment
import com.brilanor.dxb.ui.adapter.BuyingAndSellingFiveAdapter
import com.brilanor.dxb.ui.view.SellOutView

/**
 * Order-book failures refresh both five-level adapters.
 */
class SellOutFragment : BaseMvpFragment<SellOutPresenter>(), SellOutView, View.OnClickListener,
    OnTabSelectListener {

    var buyingFiveStallAdapter: BuyingAndSellingFiveAdapter? = null
    var sellingFiveStallAdapter: BuyingAndSellingFiveAdapter? = null

    /***查询买五卖五失败***/
    override fun queryOrderBookFailed() {
        // On failure nothing new is loaded; the adapters just redraw what they already hold. A
        // null adapter, not yet set up, is skipped.
        buyingFiveStallAdapter?.notifyDataSetChanged()
        sellingFiveStallAdapter?.notifyDataSetChanged()
    }

}
