/*
 * Models one row of a multi-type list that can hold stats, subscription or purchase entries, a
 * banner, dark pool data or an empty page. Each typed constructor fills the matching payload and
 * fixes itemType. The list adapter reads itemType through getItemType to pick the row layout. Each
 * constructor fills at most one payload, and the rest stay null.
 */
package com.brilanor.dxb.ui.entity.ipo

import com.brilanor.dxb.base.net.data.DarkPoolBean
import com.brilanor.dxb.base.net.data.ipo.BannerBean
import com.brilanor.dxb.base.net.data.ipo.SharesPurchaseBean
import com.brilanor.dxb.base.net.data.ipo.SharesSubscribeBean

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.util.ArrayList

class IopListEntity : MultiItemEntity {
    private var itemType = 0
    var sharesPurchase: SharesPurchaseBean? = null
    var sharesSubscribe: SharesSubscribeBean? = null
    var sharesCollect: SharesCollectEntity? = null
    var darkPoolData: DarkPoolBean? = null
    var emptyPage: EmptyPageEntity? = null
    var bannerData: ArrayList<BannerBean>? = null

    /**
     * Sets only the type and leaves every payload null, which suits the header constants that have
     * no typed constructor.
     */
    constructor(itemType: Int) {
        this.itemType = itemType
    }

    constructor(sharesCollect: SharesCollectEntity?) {
        this.itemType = COLLECT
        this.sharesCollect = sharesCollect
    }

    constructor(sharesSubscribe: SharesSubscribeBean?) {
        this.itemType = NEW_SUBSCRIBE
        this.sharesSubscribe = sharesSubscribe
    }

    constructor(sharesPurchase: SharesPurchaseBean?) {
        this.itemType = NEW_PURCHASE
        this.sharesPurchase = sharesPurchase
    }

    constructor(emptyPage: EmptyPageEntity) {
        this.itemType = EMPTY_PAGE
        this.emptyPage = emptyPage
    }

    /**
     * Several constructors take a nullable argument, so a bare null literal matches more than one
     * and does not compile; callers must pass a typed value.
     */
    constructor(bannerBean: ArrayList<BannerBean>?) {
        this.itemType = BANNER
        this.bannerData = bannerBean
    }

    constructor(darkPoolBean: DarkPoolBean) {
        this.itemType = DARK_POOL
        this.darkPoolData = darkPoolBean
    }

    override fun getItemType(): Int = itemType

    companion object {
        const val COLLECT = 1   //统计数据块
        const val NEW_SUBSCRIBE_HEADER = 2    //新股认购
        const val NEW_SUBSCRIBE = 3
        const val NEW_PURCHASE_HEADER = 4
        const val NEW_PURCHASE = 5
        const val EMPTY_PAGE = 6
        const val BANNER = 7
        const val DARK_POOL_HEADER = 8
        const val DARK_POOL = 9
    }
}
