/*
 * Declares the callbacks for submitting a share purchase: the submit result, a failure code and
 * message, and the coupon count.
 */
package com.brilanor.dxb.ui.view.ipo

import app.mvp.view.BaseView2

interface IpoSharesPurchaseSubmitView : BaseView2 {
    fun getDataSuccess()

    fun getDataFailed(code: String, msg: String)
    fun getCouponListSuccess(size: Int)
    fun getCouponListFailed()
    /**
     * 申购提交成功
     */
    fun sharesPurchaseCreate()
}
