/*
 * Bundles a nullable current account and account list with a non-null position list into one
 * Serializable value.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker
import java.io.Serializable

@RuntimeMarker
data class PositionDataWrapper(
        val currentAccount: FundListBean?,
        val accountList: ArrayList<FundListBean>?,
        val positionList: List<PositionListEntity>
) : Serializable
