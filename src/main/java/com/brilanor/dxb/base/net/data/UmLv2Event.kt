/*
 * Holds one visit event as four required strings with no default values.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

@RuntimeMarker
data class UmLv2Event(

    val customerID:String,
    val phoneNo:String,
    val visitTime:String,
    val event:String,


    )
