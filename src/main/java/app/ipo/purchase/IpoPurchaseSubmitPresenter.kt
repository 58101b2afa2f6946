/*
 * Handles the purchase submit screen: creating a purchase, modifying one, and counting usable
 * coupons for a share code, purchase type, hand count and purchase id. Create and modify both end
 * in getDataSuccess or getDataFailed(code, message), so the view branches on the code string,
 * where "-1" marks a non-API error. The coupon query reports only a count or a failure and never
 * hides loading itself.
 */
package app.ipo.purchase

import app.exception.ApiException
import app.ext.subscribe
import app.mvp.BasePresenter
import app.net.api.GatewayApi
import app.net.rx.BaseSubscriber
import com.brilanor.dxb.base.net.data.SharesPurchaseCreateBean
import com.brilanor.dxb.base.net.data.ipo.CouponListData
import com.brilanor.dxb.base.net.data.ipo.CouponListItem
import com.brilanor.dxb.base.net.data.ipo.SharesPurchaseModifyBean
import com.brilanor.dxb.base.net.protocol.BaseResp
import com.brilanor.dxb.ui.view.ipo.IpoSharesPurchaseSubmitView
import java.util.ArrayList

/**
 * IPO申购提交 Presenter
 *
 * 管理 IPO 申购提交页的 API 请求：
 * - submitPurchase: 提交申购
 * - loadCouponList: 查询优惠券列表
 * - modifyPurchase: 修改申购
 */
class IpoPurchaseSubmitPresenter : BasePresenter<IpoSharesPurchaseSubmitView>() {

    override fun release() {
    }

    /** 提交申购 */
    fun submitPurchase(bean: SharesPurchaseCreateBean) {
        if (!checkNetwork()) return
        view.showWaitDialog()
        subscribe(GatewayApi.instance.createSharesPurchase(bean), object : BaseSubscriber<BaseResp<Long>>(view) {
            override fun onSuccess(t: BaseResp<Long>) {
                // Besides 200 with data, only code "301" reaches the view, as a failure with an
                // empty message. Any other code in a successful reply produces no callback.
                if (t.code == "200" && t.data != null) {
                    view.getDataSuccess()
                }
                // 301 交由 View 处理
                if ("301" == t.code) {
                    view.getDataFailed("301", "")
                }
            }
            override fun onApiError(apiException: ApiException) {
                view.hideLoading()
                // 9011 时不在此提示，交由 View 处理
                if ("9011" != apiException.retCode) {
                    view.showMessage(apiException.retMessage)
                }
                view.getDataFailed(apiException.retCode, apiException.retMessage)
            }
            override fun onOtherError(e: Throwable) {
                view.hideLoading()
                view.showMessage(e.message)
                // If the throwable has no message, calling toString on the null value gives the
                // text "null" in the failure call.
                view.getDataFailed("-1", e.message.toString())
            }
        }, lifeCycleProvider)
    }

    /** 查询优惠券列表，向 View 返回可用优惠券数量 */
    fun loadCouponList(sharesCode: String, purchaseType: String, handNum: String, purchaseId: String) {
        if (!checkNetwork()) return
        view.showWaitDialog()
        subscribe(GatewayApi.instance.getCouponInfo(sharesCode, purchaseType, handNum, purchaseId), object : BaseSubscriber<BaseResp<CouponListData>>(view) {
            override fun onSuccess(t: BaseResp<CouponListData>) {
                t.data?.let { couponBean ->
                    // 统计状态为 "Y" 的优惠券数量
                    view.getCouponListSuccess(couponBean.preferentials.filter { it.status == "Y" }.size)
                }
            }
            override fun onApiError(apiException: ApiException) {
                view.getCouponListFailed()
            }
            override fun onOtherError(e: Throwable) {
                view.getCouponListFailed()
            }
        }, lifeCycleProvider)
    }

    /** 修改申购 */
    fun modifyPurchase(bean: SharesPurchaseModifyBean) {
        if (!checkNetwork()) return
        view.showWaitDialog()
        subscribe(GatewayApi.instance.modifySharesPurchase(bean), object : BaseSubscriber<BaseResp<Long>>(view) {
            override fun onSuccess(t: BaseResp<Long>) {
                // Only the code is checked here. The returned data is ignored, and a non-200 code
                // produces no callback.
                if (t.code == "200") {
                    view.getDataSuccess()
                }
            }
            override fun onApiError(apiException: ApiException) {
                // Unlike submitPurchase, API errors here show no message at this level and only
                // forward the code and message to the view.
                view.hideLoading()
                view.getDataFailed(apiException.retCode, apiException.retMessage)
            }
            override fun onOtherError(e: Throwable) {
                view.hideLoading()
                view.showMessage(e.message)
                view.getDataFailed("-1", e.message.toString())
            }
        }, lifeCycleProvider)
    }
}
