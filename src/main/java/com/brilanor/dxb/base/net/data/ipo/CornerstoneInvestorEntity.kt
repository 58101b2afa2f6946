/*
 * Serializable record of one cornerstone investor, with its share figures kept as strings.
 */
package com.brilanor.dxb.base.net.data.ipo

import app.constants.RuntimeMarker
import java.io.Serializable

@RuntimeMarker
class CornerstoneInvestorEntity(
    val name: String, //投资者名称
    val proportion: String, //持股占比
    val subSharesNum: String //分配股数
) : Serializable
