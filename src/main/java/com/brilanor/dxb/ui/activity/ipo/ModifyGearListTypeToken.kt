package com.brilanor.dxb.ui.activity.ipo

import com.brilanor.dxb.base.net.data.ipo.SharesPrePurchaseGears
import com.google.gson.reflect.TypeToken

/**
 * Gson 解析档位列表所用的类型
 */
class ModifyGearListTypeToken : TypeToken<MutableList<SharesPrePurchaseGears>>() {
}
