package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

/**
 * The last day (yyyyMMdd) market data was sent for a phone number; kept as a JSON list in MMKV.
 */
@RuntimeMarker
data class MarketEvent(val phone: String, var date: String)
