/*
 * Holds the state of an IPO subscription being settled: the account and stock identity, the chosen
 * pre-purchase gear and rate gear, and the amounts derived from them. The amount fields are
 * non-null BigDecimals that start at zero. Both clean methods set them back to zero instead of
 * null, so readers need no null checks on them.
 */
package com.brilanor.dxb.ui.entity.ipo

import com.brilanor.dxb.base.net.data.ipo.SharesPrePurHkAccount
import com.brilanor.dxb.base.net.data.ipo.SharesPrePurRateGears
import com.brilanor.dxb.base.net.data.ipo.SharesPrePurchaseGears

import java.io.Serializable
import java.math.BigDecimal

class PurchaseSettleEntity : Serializable {
    var hkAccount: SharesPrePurHkAccount? = null
    var mSelectedPrePurchaseGears: SharesPrePurchaseGears? = null
    var stockCode: String? = null
    var stockName: String? = null
    var sharesCode: String = ""
    var id: String = ""
    var lastCancelTime: String? = null
    var declareUrl: String? = null
    var singleHandSharesNum: Int? = null
    var mRateGears: SharesPrePurRateGears? = null
    var mCurrentGroupRateGearsType = 0
    /**
     * Resets the group type and then the whole rate selection, so switching group never leaves
     * amounts from the old group behind.
     */
    fun cleanCurrentGroupRateGearsType() {
        mCurrentGroupRateGearsType = 0
        cleanRateGears()
    }

    /**
     * 清空费率选择项
     */
    fun cleanRateGears() {
        // Leaves the stock identity, account, mSubscribeStatus and mCurrentPurType untouched; only
        // the selection and its derived amounts are reset.
        mRateGears = null
        mSelectedPrePurchaseGears = null
        mIpoDays = BigDecimal.ZERO
        mInterestFee = BigDecimal.ZERO
        mInterestRate = BigDecimal.ZERO
        mServiceCharge = BigDecimal.ZERO
        mPurTotalCharge = BigDecimal.ZERO
        mNeedCrashCharge = BigDecimal.ZERO
        mSharesPurchaseAmount = BigDecimal.ZERO
        mIpoAmount = BigDecimal.ZERO
        mDepositAmount = BigDecimal.ZERO
    }

    var mSubscribeStatus = false

    /** --- 以下是IPO认购时选的费率档位 ---- */
    var mIpoDays: BigDecimal = BigDecimal.ZERO        //申购天数
    var mInterestFee: BigDecimal = BigDecimal.ZERO    //利息
    var mInterestRate: BigDecimal = BigDecimal.ZERO    //利率
    var mServiceCharge: BigDecimal = BigDecimal.ZERO   //服务费
    var mPurTotalCharge: BigDecimal = BigDecimal.ZERO  //总费用
    var mNeedCrashCharge: BigDecimal = BigDecimal.ZERO //还需补充费用
    var mSharesPurchaseAmount: BigDecimal = BigDecimal.ZERO //认购金额
    var mIpoAmount: BigDecimal = BigDecimal.ZERO             //IPO头寸
    var mDepositAmount: BigDecimal = BigDecimal.ZERO         //保证金金额
    var mCurrentPurType = 0
}
