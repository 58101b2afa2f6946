/*
 * Holds four subscription and purchase counts as strings, each starting at "0".
 */
package com.brilanor.dxb.ui.entity.ipo

import app.constants.RuntimeMarker

import java.io.Serializable

@RuntimeMarker
class SharesCollectEntity : Serializable {
    var waitSubscribeCount = "0"
    var subscribeCount = "0"
    var waitPurchaseCount = "0"
    var purchaseCount = "0"
}
