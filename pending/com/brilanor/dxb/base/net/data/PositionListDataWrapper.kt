package com.brilanor.dxb.base.net.data

import app.common.base.annotation.proguard.Keep
import java.io.Serializable

/**
 * stockCode and stockName default to empty strings; positionEntity defaults to null when none is
 * selected.
 */
@Keep
data class PositionListDataWrapper(
        val tradeType: Int,
        val fundCode: String,
        val positionList: List<PositionListEntity>,
        val accountList: ArrayList<FundListBean>?,
        val positionEntity: PositionListEntity? = null,

        val stockCode: String = "",
        val stockName: String = "",
) : Serializable
