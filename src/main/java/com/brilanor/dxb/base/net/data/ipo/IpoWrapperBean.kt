/*
 * Bundles new-share data, banners and dark-pool entries for one screen; any of the three may be
 * null.
 */
package com.brilanor.dxb.base.net.data.ipo

import app.constants.RuntimeMarker
import com.brilanor.dxb.base.net.data.DarkPoolBean

@RuntimeMarker
public data class IpoWrapperBean(
    val newSharesBean:NewSharesBean?,
    val bannerData:ArrayList<BannerBean>?,
    val darkList: ArrayList<DarkPoolBean>?
)
