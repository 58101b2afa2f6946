/*
 * Loads transaction records filtered by start and end time, fund code, limit and a position
 * string, with no network check beyond a silent return. For each returned entity it fills in the
 * date, timeToShow and dateToShow fields from businessDateTime, then hands the list and the
 * caller's isRefresh flag to the view. Errors hide the loading state and show a message.
 */
package app.presenter

import app.ext.executeWithLifecycle
import app.exception.ApiException
import app.mvp.BasePresenter
import app.net.api.GatewayApi
import app.net.rx.BaseSubscriber
import app.util.AppUtils
import com.brilanor.dxb.base.net.data.DateFormatBean
import com.brilanor.dxb.base.net.data.TransactionRecordListEntity
import com.brilanor.dxb.base.net.protocol.BaseResp
import com.brilanor.dxb.ui.view.TransactionRecordView

class TransactionRecordPresenter : BasePresenter<TransactionRecordView>() {

    fun loadRecords(startTime: String, endTime: String, fundCode: String, limit: String, positionStr: String, isRefresh: Boolean): Unit {
        if (!checkNetwork()) {
            return
        }

        executeWithLifecycle(
            GatewayApi.instance.getTransactionRecords(startTime, endTime, fundCode, limit, positionStr),
            object : BaseSubscriber<BaseResp<List<TransactionRecordListEntity>>>(mView) {
                override fun onSuccess(t: BaseResp<List<TransactionRecordListEntity>>) {

                    t.data?.let {
                        // let is inline, so this return leaves onSuccess itself; a non-200 code,
                        // like null data, formats nothing and calls no view method.
                        if (t.code != "200") {
                            return
                        }
                        // One DateFormatBean serves every item: fillDateFormat fills it from
                        // businessDateTime, its three fields are copied onto the item, and clean()
                        // resets it before the next item is filled.
                        val dateFormatBean = DateFormatBean()
                        for(item in it) {
                            AppUtils.fillDateFormat(item.businessDateTime, dateFormatBean)
                            item.date = dateFormatBean.date
                            item.timeToShow = dateFormatBean.timeToShow
                            item.dateToShow = dateFormatBean.dateToShow
                            dateFormatBean.clean()
                        }
                        // isRefresh is passed through exactly as the caller gave it.
                        mView.getDataSuccess(it, isRefresh)
                    }

                }

                // Only the error paths call hideLoading here; the success path goes through
                // getDataSuccess alone.
                override fun onApiError(apiException: ApiException) {
                    mView.hideLoading()
                    mView.showMessage(apiException.retMessage)
                }

                override fun onOtherError(e: Throwable) {
                    mView.hideLoading()
                    mView.showMessage(e.message)
                }
            },
            mLifecycleProvider
        )
    }
}
