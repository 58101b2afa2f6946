/*
 * Extends BaseView2 with the callbacks a condition-order trading screen receives for market data,
 * order preparation and submission, and account data such as positions and order types. Most
 * lookups pair a success method with a failure method that has no parameters. querySnapshotFailed
 * keeps the darkFlag. Pre-confirm, submission, calendar and trade-type results have no failure
 * counterpart. Trade-password errors arrive separately through tradePWDWrong as an ApiException.
 */
package com.brilanor.dxb.ui.view

import com.brilanor.dxb.base.net.data.BrokerQueueEntity
import com.brilanor.dxb.base.net.data.MarketQueryEntity
import com.brilanor.dxb.base.net.data.PositionListEntity
import com.brilanor.dxb.base.net.data.PreConfirmOrderEntity
import com.brilanor.dxb.base.net.data.PreQueryOrderEntity
import com.brilanor.dxb.base.net.data.PropsEntity
import com.brilanor.dxb.base.net.data.QueryOrderBookEntity
import com.brilanor.dxb.base.net.data.QuerySnapshotEntity
import app.exception.ApiException
import app.mvp.view.BaseView2

interface ConditionOrderTradeView : BaseView2 {
    /**
     * 快照
     */
    fun querySnapshotSuccess(querySnapshotEntity: QuerySnapshotEntity, entrustProp: String, darkFlag: String)
    /**
     * Receives only the snapshot, without the entrustProp or darkFlag that querySnapshotSuccess
     * gets.
     */
    fun subscribeSnapshotSuccess(querySnapshotEntity: QuerySnapshotEntity)
    fun querySnapshotFailed(darkFlag: String)

    //预查询
    /**
     * @param fromMainPage 是否主动触发，否则为静态刷新
     */
    fun preQuerySuccess(preQueryEntity: PreQueryOrderEntity, fromMainPage: Boolean)
    fun preQueryFailed()

    //预确认
    fun preConfirmSuccess(preConfirmOrderEntity: PreConfirmOrderEntity)

    //市场状态
    fun marketQuerySuccess(marketBean: MarketQueryEntity)
    fun marketQueryFaild()

    //盘口
    fun queryOrderBookSuccess(queryOrderBookEntity: QueryOrderBookEntity, instrumentCode:String)
    fun queryOrderBookFailed()

    //经纪商队列
    fun queryBrokerQueueSuccess(brokerQueueEntity: BrokerQueueEntity, isFromQuery: Boolean)
    fun queryBrokerQueueFailed()

    //提交委托成功
    fun entrustOrderSuccess(msg: String)

    //日历
    fun getCalendarQuerySuccess(date: String)

    //底层持仓查询
    fun getPositionListSuccess(data: List<PositionListEntity>, showDialog: Boolean)
    fun getPositionListFailed()
    //委托套餐
    fun getTradeConTypeSuccess(tradeTypes: List<PropsEntity>)
    //密码错误
    fun tradePWDWrong(exception: ApiException)
}
