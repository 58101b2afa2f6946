/*
 * Fetches condition orders and their filter types through GatewayApi and passes the results to
 * ConditionOrderView. queryConditionOrders rewrites each list entry in place before calling
 * getDataSuccess; it fills in the direction label, placeholders, trigger time, padded security
 * code and status color. loadOrderQueryTypes marks the "ALL" entry as checked. It then delivers
 * either the server list or the built-in listCache list. Both methods return silently when
 * checkNetwork fails, and both use view!!, so a view must be attached when responses arrive.
 */
package app.presenter

import android.text.TextUtils
import app.exception.ApiException
import app.ext.execute
import app.mvp.BasePresenter
import app.net.api.GatewayApi
import app.net.rx.BaseSubscriber
import app.util.AppUtils
import com.brilanor.dxb.R
import com.brilanor.dxb.base.common.BaseApplication
import com.brilanor.dxb.base.net.data.ConditionOrderEntity
import com.brilanor.dxb.base.net.data.ConditionOrderListEntity
import com.brilanor.dxb.base.net.data.PropsEntity
import com.brilanor.dxb.base.net.protocol.BaseResp
import com.brilanor.dxb.ui.view.ConditionOrderView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ConditionOrderPresenter : BasePresenter<ConditionOrderView>() {

    /**
     * 获取我的条件单
     * @param fundCode 基金代码
     * @param page 当前页
     * @param pageSize 每页数量
     */
    fun queryConditionOrders(fundCode: String, page: String, pageSize: String, status: String, isRefresh: Boolean) {
        // With no network, no request is made and the view gets no callback at all, neither
        // success nor failure.
        if (!checkNetwork()) {
            return
        }
        execute(
            GatewayApi.instance.getConditionOrders(fundCode, page, pageSize, status),
            object : BaseSubscriber<BaseResp<ConditionOrderEntity>>(view!!) {
                override fun onSuccess(t: BaseResp<ConditionOrderEntity>) {
                    // If data or its list is null, the view is not notified.
                    if (t.data != null && t.data!!.list != null) {
                        for (entity in t.data!!.list!!) {
                            // date copies conDeadLineDate, and a null deadline becomes an empty
                            // string.
                            entity.date = if (entity.conDeadLineDate == null) "" else entity.conDeadLineDate!!
                            //交易方向
                            if (entity.entrustBs == "2") {
                                entity.entrustBs = "卖出"
                            } else {
                                entity.entrustBs = "买入"
                            }

                            //当前成交量/委托总量
                            if (entity.entrustBusinessAmount == null) {
                                entity.entrustBusinessAmount = "--"
                            }
                            //触发价格
                            if (entity.entrustPrice == null) {
                                entity.entrustPrice = "--"
                            }
                            //委托时间
                            entity.trigCondition = if (TextUtils.isEmpty(entity.trigCondition)) "--" else AppUtils.formatDateTimeWithNewline(entity.trigCondition!!)

                            //5位数
                            if (entity.entrustSecurityCode.length < 5) {
                                val len = 5 - entity.entrustSecurityCode.length
                                for (i in 0 until len) {
                                    entity.entrustSecurityCode = "0" + entity.entrustSecurityCode
                                }
                            }
                            colorByStatus(entity)
                        }
                        // The list passed here is the one whose entries were modified above;
                        // isRefresh is passed through unchanged.
                        view!!.getDataSuccess(t.data!!.list!!, isRefresh)
                    }
                }

                /**
                 * 返回接口状态码不成功,错误信息
                 */
                override fun onApiError(apiException: ApiException) {
                    // Failure is signalled before the message is shown: retMessage for API status
                    // errors, e.message for other errors.
                    view!!.getDataFailed(isRefresh)
                    view!!.showMessage(apiException.retMessage)
                }

                override fun onOtherError(e: Throwable) {
                    view!!.getDataFailed(isRefresh)
                    view!!.showMessage(e.message)
                }
            },
            lifeCycleProvider
        )
    }

    /**
     * 加载条件单 字段描述
     *
     */
    fun loadOrderQueryTypes() {
        if (!checkNetwork()) {
            return
        }
        execute(
            GatewayApi.instance.queryQuoteRequestId(),
            object : BaseSubscriber<BaseResp<List<PropsEntity>>>(view!!) {
                override fun onSuccess(t: BaseResp<List<PropsEntity>>) {
                    if (t.data != null) {
                        // Only entries whose code is "ALL" are set to checked; the other entries
                        // keep their parsed checked value.
                        t.data!!.forEach { if (it.code == "ALL") it.checked = true }
                        view!!.getOrderQueryTypeSuccess(t.data!!)
                    } else {
                        // Null data falls back to the built-in list, the same as both error paths.
                        listCache.value.forEach { if (it.code == "ALL") it.checked = true }
                        view!!.getOrderQueryTypeSuccess(listCache.value)
                    }
                }

                /**
                 * 返回接口状态码不成功,错误信息
                 */
                override fun onApiError(apiException: ApiException) {
                    // API errors fall back to the built-in list without showing any message.
                    listCache.value.forEach { if (it.code == "ALL") it.checked = true }
                    view!!.getOrderQueryTypeSuccess(listCache.value)
                }

                override fun onOtherError(e: Throwable) {
                    listCache.value.forEach { if (it.code == "ALL") it.checked = true }
                    view!!.getOrderQueryTypeSuccess(listCache.value)
                }
            },
            lifeCycleProvider
        )
    }

    /**
     * The list is parsed once on first access, and the same instance is returned afterwards.
     * Checked flags set on it therefore carry over to later calls. It holds six entries: "ALL"
     * plus five status codes.
     */
    private val listCache = lazy {
        val json = "[{\"code\":\"ALL\",\"name\":\"全部订单\"},{\"code\":\"EXECUTE\",\"name\":\"进行中\"},{\"code\":\"EXPIRED\",\"name\":\"已过期\"},{\"code\":\"REVOKE\",\"name\":\"已撤销\"},{\"code\":\"FINISH\",\"name\":\"已完成\"},{\"code\":\"REJECT\",\"name\":\"已拒绝\"}]"
        val token = object : TypeToken<List<PropsEntity>>() {}.type
        // The TypeToken keeps the generic List<PropsEntity> element type for Gson.
        Gson().fromJson<List<PropsEntity>>(json, token)
    }

    /**
     * 业务状态		conStatus
     * 全成		全部成交
     * 部成		部分成交
     * 部撤		部分撤销
     * 委托中		新创建的条件单
     * 已拒绝		不满足多单条件的，被拒绝
     * 已撤销		用户手动撤销的条件单
     */
    private fun colorByStatus(entity: ConditionOrderListEntity) {
        // "待触发" shares a color resource with "部成", "部撤" and "委托中". "全成" and "已撤销" use the same
        // resource as the else branch. Any unlisted or null status also falls to the else branch.
        val resources = BaseApplication.context.resources
        when (entity.conStatus) {
            "全成" -> entity.textColor = resources.getColor(R.color._333333)
            "部成" -> entity.textColor = resources.getColor(R.color._FF981C)
            "部撤" -> entity.textColor = resources.getColor(R.color._FF981C)
            "委托中" -> entity.textColor = resources.getColor(R.color._FF981C)
            "已拒绝" -> entity.textColor = resources.getColor(R.color._DD4B40)
            "已撤销" -> entity.textColor = resources.getColor(R.color._333333)
            "待触发" -> entity.textColor = resources.getColor(R.color._FF981C)
            else -> entity.textColor = resources.getColor(R.color._333333)
        }
    }
}
