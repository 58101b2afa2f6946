package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker
import java.io.Serializable

/**
 * 手续费计算结果
 */
@RuntimeMarker
data class FeeCalculateEntity(
        val bfareBalance: String, // 收取的手续费
        val netBalance: String // 净余额
): Serializable
