/*
 * Extends BaseView2 with the callbacks an order screen receives. They cover market data, order
 * preparation and entrustable quantity, full-text and security-code lookups, positions and
 * submission. Most lookups pair a success method with a failure method that has no parameters.
 * Pre-confirm, submission, full-text search and security-code results have only a success path.
 * Trade-password errors come through tradePWDWrong with the ApiException.
 */
package com.brilanor.dxb.ui.view

import com.brilanor.dxb.base.net.data.BrokerQueueEntity
import com.brilanor.dxb.base.net.data.FullTextEntity
import com.brilanor.dxb.base.net.data.MarketQueryEntity
import com.brilanor.dxb.base.net.data.PositionListEntity
import com.brilanor.dxb.base.net.data.PreConfirmOrderEntity
import com.brilanor.dxb.base.net.data.PreQueryOrderEntity
import com.brilanor.dxb.base.net.data.QueryOrderBookEntity
import com.brilanor.dxb.base.net.data.QuerySnapshotEntity
import com.brilanor.dxb.base.net.data.SecurityCodeEntity
import com.brilanor.dxb.base.net.data.ipo.EnableAmountEntity
import app.exception.ApiException
import app.mvp.view.BaseView2

interface SellOutView : BaseView2 {
    //快照
    fun querySnapshotSuccess(querySnapshotEntity: QuerySnapshotEntity, entrustProp: String, darkFlag: String)
    /**
     * Receives only the snapshot, without the entrustProp or darkFlag that querySnapshotSuccess
     * gets.
     */
    fun subscribeSnapshotSuccess(querySnapshotEntity: QuerySnapshotEntity)
    /**
     * Keeps the darkFlag so the failure can be matched to the snapshot request that carried it.
     */
    fun querySnapshotFailed(darkFlag: String)

    //预查询
    fun preQuerySuccess(preQueryEntity: PreQueryOrderEntity, isBuy: Boolean)
    /**
     * Has no parameters, so a failed pre-query does not report which side isBuy named.
     */
    fun preQueryFailed()

    //预确认
    fun preConfirmSuccess(preConfirmOrderEntity: PreConfirmOrderEntity)

    //市场状态
    fun marketQuerySuccess(marketBean: MarketQueryEntity)
    fun marketQueryFaild()

    //盘口
    fun queryOrderBookSuccess(queryOrderBookEntity: QueryOrderBookEntity, instrumentCode:String)
    fun queryOrderBookFailed()
    //全文查询
    fun fullTextQuerySuccess(stockQueryList: List<FullTextEntity>)

    fun getPositionListSuccess(data: List<PositionListEntity>)
    fun getPositionListFailed()
    //经纪商队列
    fun queryBrokerQueueSuccess(brokerQueueEntity: BrokerQueueEntity, isFromQuery: Boolean)
    fun queryBrokerQueueFailed()
    //提交委托
    fun entrustOrderSuccess(msg: String)
    //可委数量
    fun getEntrustNumberSuccess(entrustNumber: Int)
    /**
     * lastPrice arrives with the buy-in amount, unlike the bare Int of getEntrustNumberSuccess.
     */
    fun getEntrustBuyInNumberSuccess(enableAmountEntity: EnableAmountEntity, lastPrice: String)
    /**
     * Failure counterpart exists only for the buy-in amount; getEntrustNumberSuccess has none.
     */
    fun getEntrustBuyInNumberFailed()
    //获取股票分类代码
    fun securityCodeQuerySuccess(securityCodeEntity: SecurityCodeEntity)
    //密码超過限制
    fun tradePWDWrong(exception: ApiException)
}
