/*
 * Extends BaseView2 with home-screen callbacks for the update check, push tags, positions, message
 * reminders, session refresh, security layers and currency list. Only the position query has a
 * failure callback here.
 */
package com.brilanor.dxb.ui.view

import com.brilanor.dxb.base.net.data.AppLayerBean
import com.brilanor.dxb.base.net.data.AppUpdateBean
import com.brilanor.dxb.base.net.data.FundListBean
import com.brilanor.dxb.base.net.data.JpushTagBean
import com.brilanor.dxb.base.net.data.MessageEntity
import com.brilanor.dxb.base.net.data.PositionListEntity
import com.brilanor.dxb.base.net.data.RefreshHsLoginBean
import app.mvp.view.BaseView2

/**
 * 主页视图
 */
interface MainView : BaseView2 {
    fun checkUpdateSuccess(appUpdateBean: AppUpdateBean)

    fun getJpushTagsSuccess(tagBean: JpushTagBean)

    /**
     * entrustSecurityCode is nullable and is delivered alongside the positions.
     */
    fun getPositionListSuccess(data: List<PositionListEntity>, entrustSecurityCode: String?)
    fun getPositionListFailed()

    //获取消息
    fun showMessageRemindDialog(data: ArrayList<MessageEntity>)

    /**
     * Takes the same RefreshHsLoginBean as TradeFragmentView.refreshHsLoginSuccess, but without
     * its needChangeFragment flag.
     */
    fun refreshHsLoginSuccess(refreshHsLoginBean: RefreshHsLoginBean)

    //获取查询的证券分层级集合（热门、美股等大集合）
    fun getAppLayerSuccess(layerList: List<AppLayerBean>)
    //币种列表
    fun getFundListSuccess(data: ArrayList<FundListBean>)

}
