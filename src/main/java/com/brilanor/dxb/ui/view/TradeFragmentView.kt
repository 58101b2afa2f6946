/*
 * Extends BaseView2 with callbacks for the trade tab: positions, currencies, regular and T0 fund
 * balances, the function list and session refresh. Positions, currency list and fund queries each
 * have a failure callback; T0 funds, function list and refresh do not.
 */
package com.brilanor.dxb.ui.view

import com.brilanor.dxb.base.net.data.FunctionListItemEntity
import com.brilanor.dxb.base.net.data.FundBean
import com.brilanor.dxb.base.net.data.FundListBean
import com.brilanor.dxb.base.net.data.PositionListEntity
import com.brilanor.dxb.base.net.data.RefreshHsLoginBean
import com.brilanor.dxb.base.net.data.T0FundBean
import app.mvp.view.BaseView2

interface TradeFragmentView : BaseView2 {
    fun getPositionListSuccess(data: List<PositionListEntity>)
    fun getPositionListFailed()
    //底层未到期币种查询
    fun getFundListSuccess(fundList: ArrayList<FundListBean>)
    fun getFundListFailed()

    fun getT0FundSuccess(t0FundBeans: List<T0FundBean>)
    fun getFundSuccess(fundBeans: List<FundBean>)
    /**
     * One failure callback covers fund loading; there is no separate one for getT0FundSuccess.
     */
    fun getFundFailed()
    fun getFunctionListSuccess(data: List<FunctionListItemEntity>)
    /**
     * needChangeFragment comes with the refresh result so the implementation can decide whether to
     * switch fragments.
     */
    fun refreshHsLoginSuccess(refreshHsLoginBean: RefreshHsLoginBean, needChangeFragment: Boolean)
}
