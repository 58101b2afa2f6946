/*
 * Mutable pair of a share name and whether it was subscribed.
 */
package com.brilanor.dxb.base.net.data.ipo

import app.constants.RuntimeMarker

@RuntimeMarker
public data class MainIPOEventBean (
    var sharesName:String,//股票名字
    var ciicked:Boolean//是否认购或申购
)
