package com.brilanor.dxb.ui.entity

import app.constants.RuntimeMarker

/**
 * 交易类型
 */
@RuntimeMarker
data class TradeTypeEntity(val title:String,val entrustProp:String,val checked:Boolean)
