/*
 * Declares the two outcomes of cancelling a share purchase: success with a message, or failure.
 */
package com.brilanor.dxb.ui.view.ipo

import app.mvp.view.BaseView2

interface IpoSharesPurchaseDetailView : BaseView2 {

    fun cancelSuccess(msg: String)
    fun cancelFailed()
}
