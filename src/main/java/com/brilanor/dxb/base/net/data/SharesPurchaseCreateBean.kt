/*
 * Holds the fields for creating a share purchase as mutable properties, so a caller sets only what
 * applies and leaves the rest at their defaults.
 */
package com.brilanor.dxb.base.net.data

import java.math.BigDecimal

/**
 * Every field starts non-null: zero counts, group "A", offset type "NONE", a zero deposit and
 * empty strings for the code and coupon.
 */
class SharesPurchaseCreateBean {
    /**
     * 购买手数
     */
    var handNum: Int = 0

    /**
     * 买入类型
     */
    var purchaseType: Int = 0

    /**
     * 资金账户组id
     */
    var purGroup: String = "A"

    /**
     * 股票代码
     */
    var sharesCode: String = ""

    /**
     * 优惠券金额
     */
    var preferentialAmount: String = ""

    /**
     * 优惠券ＩＤ
     */
    var preferentialId: String = ""

    /**
     * 买入时使用的抵消仓类型
     */
    var useOffsetType: String = "NONE"

    /**
     * 保证金
     */
    var deposit: BigDecimal = BigDecimal.ZERO

    /**
     * 金融子账户倍率
     */
    var loanMultiple = 0

    /**
     * 金融子账户闪电资金期限
     */
    var loanWaitendTime = 0
}
