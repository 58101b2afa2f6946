/*
 * Groups a nullable fund list with a separate nullable t0Fund entry.
 */
package com.brilanor.dxb.base.net.data.ipo

import app.constants.RuntimeMarker
import com.brilanor.dxb.base.net.data.FundListBean

@RuntimeMarker
public data class FundlistWrapperBean(
    val fundList:ArrayList<FundListBean>?,
    val t0Fund:FundListBean?
)
