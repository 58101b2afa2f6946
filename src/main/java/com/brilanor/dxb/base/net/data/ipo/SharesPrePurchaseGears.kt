/*
 * Models one selectable buy tier as an adapter list entry, where getItemType turns the isMore flag
 * into a view-type id so one list can mix tier rows with a more button. Other flags record
 * selection, disabled state, cash shortage and purchase limits.
 */
package com.brilanor.dxb.base.net.data.ipo

import app.constants.RuntimeMarker
import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable
import java.math.BigDecimal

/**
 * describe : 买入档位
 */
@RuntimeMarker
class SharesPrePurchaseGears() : Serializable, MultiItemEntity {
    var isSelected: Boolean = false       //是否选中
    var isDisable: Boolean = false        //是否可点击
    var disableMsg: String="" //不可点击文字描述
    var groupHeaderId: Long =0//更多专用
    var handNum: Int=0  //手数
        private set
    var groupText: String=""   //分组
    var despoit: BigDecimal= BigDecimal.ZERO //保证金
    var sharesNumber: Int = 0  //股数
        private set
    val sharesPurchaseAmount: BigDecimal= BigDecimal.ZERO //买入金额
    var isMaxPur: Boolean = false //是否最大买入
    var isNotEnoughCash: Boolean = false //是否现金不足
    var isNeedContactCustomerService: Boolean =false //是否可限购
    var isMore: Boolean = false//是否为更多按钮
    var maxPurTipText: String="" //最大限购提示文字


    /**
     * Since isMore defaults to false, a new instance reports ITEM_VIEW until isMore is set.
     */
    override fun getItemType(): Int {
        return if (isMore) {
            MORE_VIEW
        }else{
            ITEM_VIEW
        }
    }

    companion object{
        const val ITEM_VIEW=1
        const val MORE_VIEW=2
    }
}
