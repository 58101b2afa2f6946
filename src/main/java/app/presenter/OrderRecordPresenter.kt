/*
 * Loads order records for a time range and fund code, fills display date fields on each record,
 * and passes the list to OrderRecordView. isRefresh is passed through unchanged to getDataSuccess.
 * No wait dialog is shown here, and both error paths call hideLoading before showMessage.
 */
package app.presenter

import app.exception.ApiException
import app.ext.execute
import app.mvp.BasePresenter
import app.net.api.GatewayApi
import app.net.rx.BaseSubscriber
import app.util.AppUtils
import com.brilanor.dxb.base.net.data.DateFormatBean
import com.brilanor.dxb.base.net.data.OrderRecordListEntity
import com.brilanor.dxb.base.net.protocol.BaseResp
import com.brilanor.dxb.ui.view.OrderRecordView

class OrderRecordPresenter :
    BasePresenter<OrderRecordView>() {

     fun loadOrderRecords(startTime: String, endTime: String, fundCode: String, limit: String, positionStr: String, isRefresh: Boolean) {
        if (!checkNetwork()) {
            return
        }
        GatewayApi.instance.getOrderRecords(startTime, endTime, fundCode, limit, positionStr).execute(object :
            BaseSubscriber<BaseResp<List<OrderRecordListEntity>>>(view) {

            override fun onSuccess(listBaseResp: BaseResp<List<OrderRecordListEntity>>) {
                // If the code is not "200" or data is null, nothing reaches the view, so
                // hideLoading is not called either.
                if (listBaseResp.code == "200" && listBaseResp.data != null) {
                    // One DateFormatBean is reused for all records. Calling clean() after each
                    // copy keeps one record's fields from carrying into the next.
                    val bean=DateFormatBean()
                    listBaseResp.data!!.forEach {
                        AppUtils.fillDateFormat(it.businessDateTime,bean)
                        it.date=bean.date
                        it.timeToShow=bean.timeToShow
                        it.dateToShow=bean.dateToShow
                        bean.clean()
                    }
                    view.getDataSuccess(listBaseResp.data!!,isRefresh)
                }
            }

            override fun onApiError(apiException: ApiException) {
                view.hideLoading()
                view.showMessage(apiException.retMessage)
            }

            override fun onOtherError(e: Throwable) {
                view.hideLoading()
                view.showMessage(e.message)
            }
        }, lifeCycleProvider)

    }
}
