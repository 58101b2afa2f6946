/*
 * Extends BaseView2 with result callbacks for an order-change screen. They cover the change
 * outcome itself plus snapshot, order-book and entrustable-quantity lookups. Snapshot and
 * order-book lookups pair a success method that carries its entity with a failure method that has
 * no parameters. The two quantity lookups have only success callbacks.
 */
package com.brilanor.dxb.ui.view

import com.brilanor.dxb.base.net.data.QueryOrderBookEntity
import com.brilanor.dxb.base.net.data.QuerySnapshotEntity
import com.brilanor.dxb.base.net.data.ipo.EnableAmountEntity
import app.exception.ApiException
import app.mvp.view.BaseView2

interface ChangeOrderView: BaseView2 {
    fun changeOrderSuccess(msg: String)
    fun changeOrderFailed()
    fun tradePWDWrong(exception: ApiException)
    //快照
    fun querySnapshotSuccess(querySnapshotEntity: QuerySnapshotEntity)
    fun querySnapshotFailed()
    /**
     * Takes the same QuerySnapshotEntity as querySnapshotSuccess but is a separate method, so an
     * implementation can handle this update path apart from the query result.
     */
    fun updateSnapshotView(querySnapshotEntity: QuerySnapshotEntity)
    //盘口
    fun queryOrderBookSuccess(queryOrderBookEntity: QueryOrderBookEntity, instrumentCode:String)
    fun queryOrderBookFailed()
    //可委数量
    fun getEntrustNumberSuccess(entrustNumber: Int)
    /**
     * Unlike getEntrustNumberSuccess, which receives a bare Int, this receives a full
     * EnableAmountEntity.
     */
    fun getEntrustBuyInNumberSuccess(enableAmountEntity: EnableAmountEntity)
}
