/*
 * Bundles a trade type, fund code, position list and nullable account list into one Serializable
 * value.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker
import java.io.Serializable

/**
 * positionEntity defaults to null and stockCode and stockName default to empty strings, so callers
 * can omit all three.
 */
@RuntimeMarker
data class PositionListDataWrapper(
        val tradeType: Int,
        val fundCode: String,
        val positionList: List<PositionListEntity>,
        val accountList: ArrayList<FundListBean>?,
        val positionEntity: PositionListEntity? = null,

        val stockCode: String = "",
        val stockName: String = "",
) : Serializable
