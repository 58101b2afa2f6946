/*
 * Extends BaseView2 with three outcomes of a cancel-order request: success with a message, plain
 * failure, or a trade-password error that carries the ApiException.
 */
package com.brilanor.dxb.ui.view

import app.exception.ApiException
import app.mvp.view.BaseView2

interface CancelOrderView: BaseView2 {
    fun cancelOrderSuccess(msg: String)
    fun cancelOrderFailed()
    fun tradePWDWrong(exception: ApiException)
}
