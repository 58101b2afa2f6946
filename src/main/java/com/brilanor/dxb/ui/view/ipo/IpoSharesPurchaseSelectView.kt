/*
 * Declares the callbacks for the purchase selection screen, which loads pre-purchase info and a
 * margin list separately, each with its own success and failure method.
 */
package com.brilanor.dxb.ui.view.ipo

import app.mvp.view.BaseView2
import com.brilanor.dxb.base.net.data.IPOMarginListBean
import com.brilanor.dxb.base.net.data.ipo.SharesPrePurInfoEntity

interface IpoSharesPurchaseSelectView : BaseView2 {
    fun getDataSuccess(prePurInfo: SharesPrePurInfoEntity)
    fun getDataFailed()
    fun getMarginListSuccess(marginList: ArrayList<IPOMarginListBean>)
    fun getMarginListFailed()
}
