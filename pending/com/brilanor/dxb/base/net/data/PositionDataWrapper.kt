package com.brilanor.dxb.base.net.data

import app.common.base.annotation.proguard.Keep
import java.io.Serializable

/**
 * Serializable lets this travel in a Bundle; every nested bean must also be Serializable.
 */
@Keep
data class PositionDataWrapper(
        val currentAccount: FundListBean?,
        val accountList: ArrayList<FundListBean>?,
        val positionList: List<PositionListEntity>
) : Serializable
