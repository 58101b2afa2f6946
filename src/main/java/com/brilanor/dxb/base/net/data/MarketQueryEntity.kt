package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

/**
 * The customer's quote editions: "Y" when global or China real-time quotes are open; ipChinaFlag
 * "1" when the device is in mainland China.
 */
@RuntimeMarker
data class MarketQueryEntity(
    val openGlobalEdtion: String,
    val openChinaEdtion: String,
    val ipChinaFlag: String
)
