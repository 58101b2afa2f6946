package com.brilanor.dxb.ui.fragment

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.core.lib.util.ext.setVisible
import app.presenter.SellOutPresenter
import app.util.AppUtils
import com.brilanor.dxb.R
import com.brilanor.dxb.base.net.data.QueryOrderBookEntity
import com.brilanor.dxb.base.net.data.StockBuyingAndSellingStallsEntity
import com.brilanor.dxb.base.ui.fragment.BaseMvpFragment
import com.brilanor.dxb.ui.adapter.BuyingAndSellingFiveAdapter
import com.brilanor.dxb.ui.view.SellOutView
import app.tab.layout.listener.OnTabSelectListener
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 沽出
 */
class SellOutFragment : BaseMvpFragment<SellOutPresenter>(), SellOutView, View.OnClickListener, OnTabSelectListener {

    /**
     * Code of the security this screen shows. Updates for any other instrument are ignored.
     */
    private var securityCode: String = ""
    /**
     * "Y" switches the book to five levels per side. Any other value shows ten.
     */
    private var darkFlag = ""
    val sellingFiveStallsData: MutableList<StockBuyingAndSellingStallsEntity> = mutableListOf()
    val buyingFiveStallsData: MutableList<StockBuyingAndSellingStallsEntity> = mutableListOf()
    private var buyingFiveStallAdapter: BuyingAndSellingFiveAdapter? = null
    private var sellingFiveStallAdapter: BuyingAndSellingFiveAdapter? = null

    /**
     * Best bid price and volume from the latest update. Null until a bid side arrives.
     */
    private var buyOneStall: Double? = null
    private var buyOneAmount: Double? = null
    /**
     * Best ask price and volume from the latest update. Null until an ask side arrives.
     */
    private var sellOneStall: Double? = null
    private var sellOneAmount: Double? = null

    override fun queryOrderBookSuccess(
        queryOrderBookEntity: QueryOrderBookEntity,
        instrumentCode: String
    ) {
        // Proceeds only when the update is for the current security. Converting securityCode
        // through Int drops leading zeros, so "00700" matches an incoming "700". securityCode must
        // be numeric text, or toInt throws NumberFormatException.
        if (queryOrderBookEntity.instrumentCode != securityCode.toInt().toString()) {
            return
        }
        // The order book block is made visible and the placeholder view is hidden, once data for
        // this security arrives.
        val mLlBuyAndSellFiveStalls =
            `_$_findCachedViewById`(R.id.mLlBuyAndSellFiveStalls) as LinearLayout
        mLlBuyAndSellFiveStalls.setVisible(true)
        val mTvBuyingStalls = `_$_findCachedViewById`(R.id.mTvBuyingStalls) as TextView
        // darkFlag "Y" labels the book as five levels; any other value labels it as ten.
        mTvBuyingStalls.text =
            if (darkFlag == "Y") getString(R.string.buy_in_buying_five_stalls) else getString(R.string.buy_in_buying_ten_stalls)
        val mTvSellingStalls = `_$_findCachedViewById`(R.id.mTvSellingStalls) as TextView
        mTvSellingStalls.text =
            if (darkFlag == "Y") getString(R.string.buy_in_selling_five_stalls) else getString(R.string.buy_in_selling_ten_stalls)
        val mTempView = `_$_findCachedViewById`(R.id.mTempView) as View
        mTempView.setVisible(false)

        // Both sides are cleared first, so each list holds only this update's rows before padding
        // to ten.
        clearAllOrderBookDada()
        // The forEach is inline, so a bare return inside it leaves queryOrderBookSuccess entirely.
        // In that case the percent bar and the adapters are not updated for this message.
        queryOrderBookEntity.queueList?.forEach {
            when (it.direction) {
                /**
                 * 0 买入，指的是买盘
                 */
                "0" -> {
                    if (it.orderArray.size == 0) {
                        return
                    }
                    // Declared without an initial value: each branch assigns it before use.
                    var stoneStep: Double
                    var priceStep: Double
                    var lastBuyAndSellingPrice: Double
                    it.orderArray.apply {
                        // Row 0 is the best bid: [price, volume, accounts]. Its price seeds the
                        // ladder and its volume feeds the buy/sell percent bar.
                        buyOneStall = this[0][0].toDouble()
                        buyOneAmount = this[0][1].toDouble()
                        // A non-positive best bid gives a ladder of zeros with a zero step, so
                        // every walked price stays 0.0.
                        if (buyOneStall!! > 0) {
                            lastBuyAndSellingPrice = buyOneStall!!
                            priceStep =
                                AppUtils.getScaleStep(buyOneStall!!, false)
                        } else {
                            lastBuyAndSellingPrice = 0.0
                            priceStep = 0.0
                        }
                    }
                    when {
                        /**
                         * 没有档位数据，10个档位都显示0
                         */
                        it.orderArray.size == 0 -> {
                            for (index in 0 until 10) {
                                if (index == 0) {
                                    buyingFiveStallsData.add(
                                        StockBuyingAndSellingStallsEntity(
                                            index = index + 1,
                                            price = formatPrice("0"),
                                            volume = "0",
                                            accounts = "0",
                                            stallPriceBgColor = R.drawable.bg_list_order_blue,
                                            stallVolumeColor = R.color._C5DBFF,
                                            stallAccountsColor = R.color._DD4B40
                                        )
                                    )
                                } else {
                                    buyingFiveStallsData.add(
                                        StockBuyingAndSellingStallsEntity(
                                            index = index + 1,
                                            price = formatPrice("0"),
                                            volume = "0",
                                            accounts = "0",
                                            stallPriceBgColor = R.drawable.bg_list_order_blue,
                                            stallVolumeColor = R.color._E8F1FF,
                                            stallAccountsColor = R.color._DD4B40
                                        )
                                    )
                                }
                            }
                        }
                        /**
                         * 10个档位都有数据，循环列表显示1—10档位
                         */
                        it.orderArray.size !in 1..9 -> {
                            // Reads indices 0 to 9, so at least ten rows are expected here.
                            for (index in 0 until 10) {
                                var volume = it.orderArray[index][1]
                                // Volumes above 1000 are reformatted by getVolume for display. The
                                // raw text must be an integer, or toLong throws.
                                if (volume.toLong() > 1000) {
                                    volume = getVolume(volume)
                                }
                                // Both the received price and the walked price are rounded to 3
                                // decimals, with mode 4, half up. This makes Double drift from
                                // repeated step arithmetic still match, for example 9.9899999
                                // against 9.990.
                                val data = BigDecimal(it.orderArray[index][0]).setScale(3, 4)
                                val price = BigDecimal(lastBuyAndSellingPrice).setScale(3, 4)
                                // A level is highlighted only when it is positive and sits exactly
                                // on the expected ladder price. The first row gets the darker
                                // volume colour; every other row gets the lighter one.
                                if (data.toDouble() > 0 && data.toDouble() == price.toDouble()) {
                                    if (index == 0) {
                                        buyingFiveStallsData.add(
                                            StockBuyingAndSellingStallsEntity(
                                                index = index + 1,
                                                price = formatPrice(lastBuyAndSellingPrice.toString()),
                                                volume = volume,
                                                accounts = it.orderArray[index][2],
                                                stallPriceBgColor = R.drawable.bg_list_order_blue,
                                                stallVolumeColor = R.color._C5DBFF,
                                                stallAccountsColor = R.color._DD4B40
                                            )
                                        )

                                    } else {
                                        buyingFiveStallsData.add(
                                            StockBuyingAndSellingStallsEntity(
                                                index = index + 1,
                                                price = formatPrice(lastBuyAndSellingPrice.toString()),
                                                volume = volume,
                                                accounts = it.orderArray[index][2],
                                                stallPriceBgColor = R.drawable.bg_list_order_blue,
                                                stallVolumeColor = R.color._E8F1FF,
                                                stallAccountsColor = R.color._DD4B40
                                            )
                                        )

                                    }
                                } else {
                                    buyingFiveStallsData.add(
                                        StockBuyingAndSellingStallsEntity(
                                            index = index + 1,
                                            price = formatPrice(lastBuyAndSellingPrice.toString()),
                                            volume = volume,
                                            accounts = it.orderArray[index][2],
                                            stallPriceBgColor = R.drawable.bg_list_order_blue,
                                            stallVolumeColor = R.color._E8F1FF,
                                            stallAccountsColor = R.color._DD4B40
                                        )
                                    )

                                }
                                // Bids walk downward from the best bid. The step is recomputed
                                // after every move, because AppUtils.getScaleStep depends on the
                                // price band.
                                lastBuyAndSellingPrice -= priceStep
                                priceStep =
                                    AppUtils.getScaleStep(lastBuyAndSellingPrice, false)
                            }
                        }
                        /**
                         * 循环列表显示已有档位,拼接0值补足10个档位
                         */
                        else -> {
                            // stoneStep is the 1-based display position. It also counts inserted
                            // empty rows, so it can run ahead of the received index.
                            stoneStep = 1.0
                            // Fewer than ten levels are present here: gaps between them are
                            // filled, then the ladder is padded.
                            it.orderArray.indices.forEach { index ->
                                val order = it.orderArray[index]
                                var volume = order[1]
                                if (volume.toLong() > 1000) {
                                    volume = getVolume(volume)
                                }
                                val data = BigDecimal(order[0]).setScale(3, 4)
                                val price = BigDecimal(lastBuyAndSellingPrice).setScale(3, 4)
                                if (data.toDouble() > 0 && data.toDouble() == price.toDouble()) {
                                    if (0 == index) {
                                        buyingFiveStallsData.add(
                                            StockBuyingAndSellingStallsEntity(
                                                index = stoneStep.toInt(),
                                                price = formatPrice(lastBuyAndSellingPrice.toString()),
                                                volume = volume,
                                                accounts = order[2],
                                                stallPriceBgColor = R.drawable.bg_list_order_blue,
                                                stallVolumeColor = R.color._C5DBFF,
                                                stallAccountsColor = R.color._DD4B40
                                            )
                                        )
                                    } else {
                                        buyingFiveStallsData.add(
                                            StockBuyingAndSellingStallsEntity(
                                                index = stoneStep.toInt(),
                                                price = formatPrice(lastBuyAndSellingPrice.toString()),
                                                volume = volume,
                                                accounts = order[2],
                                                stallPriceBgColor = R.drawable.bg_list_order_blue,
                                                stallVolumeColor = R.color._E8F1FF,
                                                stallAccountsColor = R.color._DD4B40
                                            )
                                        )

                                    }
                                } else {
                                    // A zero received price takes no gap rows and is shown in
                                    // place at the walked price.
                                    if (data.toDouble() != 0.0) {
                                        // Only the step at the current price is used for the gap
                                        // count. Later empty rows still recompute the step after
                                        // each move.
                                        val stepValue =
                                            BigDecimal(priceStep).setScale(3, 4)
                                        // The number of empty levels between the expected price
                                        // and the received one is (expected - received) / step, at
                                        // 3 decimals with HALF_EVEN, truncated by toInt. For
                                        // example, expected 10.000, received 9.970 and step 0.010
                                        // give 3, so 10.000, 9.990 and 9.980 are added with zero
                                        // volume before the received row.
                                        val num =
                                            (price.subtract(data).divide(
                                                stepValue,
                                                RoundingMode.HALF_EVEN
                                            )).toInt()
                                        for (i in 0 until num) {
                                            buyingFiveStallsData.add(
                                                StockBuyingAndSellingStallsEntity(
                                                    index = stoneStep.toInt(),
                                                    price = formatPrice(lastBuyAndSellingPrice.toString()),
                                                    volume = "0",
                                                    accounts = "0",
                                                    stallPriceBgColor = R.drawable.bg_list_order_blue,
                                                    stallVolumeColor = R.color._E8F1FF,
                                                    stallAccountsColor = R.color._DD4B40
                                                )
                                            )
                                            stoneStep++
                                            lastBuyAndSellingPrice -= priceStep
                                            priceStep =
                                                AppUtils.getScaleStep(
                                                    lastBuyAndSellingPrice,
                                                    false
                                                )
                                        }
                                        // After the gap rows, the received level is shown at the
                                        // walked ladder price, with its own volume and account
                                        // count.
                                        buyingFiveStallsData.add(
                                            StockBuyingAndSellingStallsEntity(
                                                index = stoneStep.toInt(),
                                                price = formatPrice(lastBuyAndSellingPrice.toString()),
                                                volume = volume,
                                                accounts = order[2],
                                                stallPriceBgColor = R.drawable.bg_list_order_blue,
                                                stallVolumeColor = R.color._E8F1FF,
                                                stallAccountsColor = R.color._DD4B40
                                            )
                                        )
                                    } else {
                                        buyingFiveStallsData.add(
                                            StockBuyingAndSellingStallsEntity(
                                                index = stoneStep.toInt(),
                                                price = formatPrice(lastBuyAndSellingPrice.toString()),
                                                volume = volume,
                                                accounts = order[2],
                                                stallPriceBgColor = R.drawable.bg_list_order_blue,
                                                stallVolumeColor = R.color._E8F1FF,
                                                stallAccountsColor = R.color._DD4B40
                                            )
                                        )
                                    }

                                }
                                // Advances the expected price and the display position once per
                                // received level.
                                lastBuyAndSellingPrice -= priceStep
                                priceStep =
                                    AppUtils.getScaleStep(lastBuyAndSellingPrice, false)
                                stoneStep++
                            }
                            // Pads the bid side up to ten rows with zero-volume levels that
                            // continue the ladder downward. If the gap filling already produced
                            // ten or more rows, remain is zero or negative and nothing is added.
                            val remain = 10 - buyingFiveStallsData.size
                            for (i in 0 until remain) {
                                buyingFiveStallsData.add(
                                    StockBuyingAndSellingStallsEntity(
                                        index = stoneStep.toInt(),
                                        price = formatPrice(lastBuyAndSellingPrice.toString()),
                                        volume = "0",
                                        accounts = "0",
                                        stallPriceBgColor = R.drawable.bg_list_order_blue,
                                        stallVolumeColor = R.color._E8F1FF,
                                        stallAccountsColor = R.color._DD4B40
                                    )
                                )
                                stoneStep++
                                lastBuyAndSellingPrice -= priceStep
                                priceStep =
                                    AppUtils.getScaleStep(lastBuyAndSellingPrice, false)
                            }
                        }
                    }
                }
                /**
                 * 1 卖出，指的是卖盘
                 */
                "1" -> {
                    if (it.orderArray.size == 0) {
                        return
                    }
                    var stoneStep: Double
                    var priceStep: Double
                    var lastBuyAndSellingPrice: Double
                    it.orderArray.apply {
                        // Row 0 is the best ask: [price, volume, accounts]. Its price seeds the
                        // ladder and its volume feeds the percent bar.
                        sellOneStall = this[0][0].toDouble()
                        sellOneAmount = this[0][1].toDouble()
                        // A non-positive best ask gives a ladder of zeros with a zero step.
                        if (sellOneStall!! > 0) {
                            lastBuyAndSellingPrice = sellOneStall!!
                            priceStep =
                                AppUtils.getScaleStep(sellOneStall!!, false)
                        } else {
                            lastBuyAndSellingPrice = 0.0
                            priceStep = 0.0
                        }
                    }
                    when {
                        /**
                         * 没有档位数据，10个档位都显示0
                         */
                        it.orderArray.size == 0 -> {

                            for (index in 0 until 10) {
                                if (index == 0) {
                                    sellingFiveStallsData.add(
                                        StockBuyingAndSellingStallsEntity(
                                            index = index + 1,
                                            price = "0",
                                            volume = "0",
                                            accounts = "0",
                                            stallPriceBgColor = R.drawable.bg_list_order_orange,
                                            stallVolumeColor = R.color._FFE3BE,
                                            stallAccountsColor = R.color._DD4B40
                                        )
                                    )
                                } else {
                                    sellingFiveStallsData.add(
                                        StockBuyingAndSellingStallsEntity(
                                            index = index + 1,
                                            price = "0",
                                            volume = "0",
                                            accounts = "0",
                                            stallPriceBgColor = R.drawable.bg_list_order_orange,
                                            stallVolumeColor = R.color._FFF4E6,
                                            stallAccountsColor = R.color._DD4B40
                                        )
                                    )
                                }
                            }
                        }
                        /**
                         * 10个档位都有数据，循环列表显示卖1—10档位
                         */
                        it.orderArray.size !in 1..9 -> {
                            for (index in 0 until 10) {
                                var volume = it.orderArray[index][1]
                                if (volume.toLong() > 1000) {
                                    volume = getVolume(volume)
                                }
                                val data = BigDecimal(it.orderArray[index][0]).setScale(
                                    3, 4
                                )
                                val price = BigDecimal(lastBuyAndSellingPrice).setScale(3, 4)
                                if (data.toDouble() > 0 && data.toDouble() == price.toDouble()) {
                                    if (index == 0) {
                                        sellingFiveStallsData.add(
                                            StockBuyingAndSellingStallsEntity(
                                                index = index + 1,
                                                price = formatPrice(lastBuyAndSellingPrice.toString()),
                                                volume = volume,
                                                accounts = it.orderArray[index][2],
                                                stallPriceBgColor = R.drawable.bg_list_order_orange,
                                                stallVolumeColor = R.color._FFE3BE,
                                                stallAccountsColor = R.color._DD4B40
                                            )
                                        )
                                    } else {
                                        sellingFiveStallsData.add(
                                            StockBuyingAndSellingStallsEntity(
                                                index = index + 1,
                                                price = formatPrice(lastBuyAndSellingPrice.toString()),
                                                volume = volume,
                                                accounts = it.orderArray[index][2],
                                                stallPriceBgColor = R.drawable.bg_list_order_orange,
                                                stallVolumeColor = R.color._FFF4E6,
                                                stallAccountsColor = R.color._DD4B40
                                            )
                                        )
                                    }
                                } else {
                                    sellingFiveStallsData.add(
                                        StockBuyingAndSellingStallsEntity(
                                            index = index + 1,
                                            price = formatPrice(lastBuyAndSellingPrice.toString()),
                                            volume = volume,
                                            accounts = it.orderArray[index][2],
                                            stallPriceBgColor = R.drawable.bg_list_order_orange,
                                            stallVolumeColor = R.color._FFF4E6,
                                            stallAccountsColor = R.color._DD4B40
                                        )
                                    )
                                }
                                // Asks walk upward from the best ask. The step is recomputed after
                                // every move, because it depends on the price band.
                                lastBuyAndSellingPrice += priceStep
                                priceStep =
                                    AppUtils.getScaleStep(lastBuyAndSellingPrice, false)
                            }
                        }
                        /**
                         * 循环列表显示已有档位,拼接0值补足10个档位
                         */
                        else -> {
                            // stoneStep is the 1-based display position on the ask side, including
                            // inserted empty rows.
                            stoneStep = 1.0
                            it.orderArray.indices.forEach { index ->
                                val order = it.orderArray[index]
                                var volume = order[1]
                                if (volume.toLong() > 1000) {
                                    volume = getVolume(volume)
                                }
                                val data = BigDecimal(order[0]).setScale(3, 4)
                                val price = BigDecimal(lastBuyAndSellingPrice).setScale(3, 4)
                                if (data.toDouble() > 0 && data.toDouble() == price.toDouble()) {
                                    if (0 == index) {
                                        sellingFiveStallsData.add(
                                            StockBuyingAndSellingStallsEntity(
                                                index = stoneStep.toInt(),
                                                price = formatPrice(lastBuyAndSellingPrice.toString()),
                                                volume = volume,
                                                accounts = order[2],
                                                stallPriceBgColor = R.drawable.bg_list_order_orange,
                                                stallVolumeColor = R.color._FFE3BE,
                                                stallAccountsColor = R.color._DD4B40
                                            )
                                        )
                                    } else {
                                        sellingFiveStallsData.add(
                                            StockBuyingAndSellingStallsEntity(
                                                index = stoneStep.toInt(),
                                                price = formatPrice(lastBuyAndSellingPrice.toString()),
                                                volume = volume,
                                                accounts = order[2],
                                                stallPriceBgColor = R.drawable.bg_list_order_orange,
                                                stallVolumeColor = R.color._FFF4E6,
                                                stallAccountsColor = R.color._DD4B40
                                            )
                                        )
                                    }
                                } else {
                                    if (data.toDouble() != 0.0) {
                                        val stepValue =
                                            BigDecimal(priceStep).setScale(3, 4)
                                        // On the sell side the gap is (received - expected) /
                                        // step, because the ladder rises. For example, expected
                                        // 10.000, received 10.020 and step 0.010 give 2 empty
                                        // levels, at 10.000 and 10.010.
                                        val num =
                                            (data.subtract(price).divide(
                                                stepValue,
                                                RoundingMode.HALF_EVEN
                                            )).toInt()
                                        for (i in 0 until num) {
                                            sellingFiveStallsData.add(
                                                StockBuyingAndSellingStallsEntity(
                                                    index = stoneStep.toInt(),
                                                    price = formatPrice(lastBuyAndSellingPrice.toString()),
                                                    volume = "0",
                                                    accounts = "0",
                                                    stallPriceBgColor = R.drawable.bg_list_order_orange,
                                                    stallVolumeColor = R.color._FFF4E6,
                                                    stallAccountsColor = R.color._DD4B40
                                                )
                                            )
                                            stoneStep++
                                            lastBuyAndSellingPrice += priceStep
                                            priceStep =
                                                AppUtils.getScaleStep(
                                                    lastBuyAndSellingPrice,
                                                    false
                                                )
                                        }
                                        // After the gap rows, the received sell level is shown at
                                        // the walked ladder price.
                                        sellingFiveStallsData.add(
                                            StockBuyingAndSellingStallsEntity(
                                                index = stoneStep.toInt(),
                                                price = formatPrice((lastBuyAndSellingPrice).toString()),
                                                volume = volume,
                                                accounts = order[2],
                                                stallPriceBgColor = R.drawable.bg_list_order_orange,
                                                stallVolumeColor = R.color._FFF4E6,
                                                stallAccountsColor = R.color._DD4B40
                                            )
                                        )

                                    } else {
                                        sellingFiveStallsData.add(
                                            StockBuyingAndSellingStallsEntity(
                                                index = stoneStep.toInt(),
                                                price = formatPrice((lastBuyAndSellingPrice).toString()),
                                                volume = volume,
                                                accounts = order[2],
                                                stallPriceBgColor = R.drawable.bg_list_order_orange,
                                                stallVolumeColor = R.color._FFF4E6,
                                                stallAccountsColor = R.color._DD4B40
                                            )
                                        )
                                    }
                                }
                                // Advances the expected ask price and the display position once
                                // per received level.
                                lastBuyAndSellingPrice += priceStep
                                priceStep =
                                    AppUtils.getScaleStep(lastBuyAndSellingPrice, false)
                                stoneStep++
                            }
                            //补值
                            val remain = 10 - sellingFiveStallsData.size
                            for (i in 0 until remain) {
                                sellingFiveStallsData.add(
                                    StockBuyingAndSellingStallsEntity(
                                        index = stoneStep.toInt(),
                                        price = formatPrice(lastBuyAndSellingPrice.toString()),
                                        volume = "0",
                                        accounts = "0",
                                        stallPriceBgColor = R.drawable.bg_list_order_orange,
                                        stallVolumeColor = R.color._FFF4E6,
                                        stallAccountsColor = R.color._DD4B40
                                    )
                                )
                                stoneStep++
                                lastBuyAndSellingPrice += priceStep
                                priceStep =
                                    AppUtils.getScaleStep(lastBuyAndSellingPrice, false)
                            }
                        }
                    }
                }
            }
        }
        // The bar shows the best-bid volume share, buy1 / (buy1 + sell1). For example, 300 and 100
        // give 0.75. These fields are not reset in this method, so a side missing from this update
        // keeps its previous value. Double division of 0 by 0 yields NaN.
        if (buyOneAmount != null && sellOneAmount != null) {
            setConstraintLayoutPercent(buyOneAmount!!.div((buyOneAmount!! + sellOneAmount!!)))
        }
        // Five levels are shown when darkFlag is "Y", otherwise ten. subList needs at least that
        // many rows on each side and returns a view backed by the list, not a copy.
        if (darkFlag == "Y") {
            buyingFiveStallAdapter?.setNewData(buyingFiveStallsData.subList(0, 5))
            sellingFiveStallAdapter?.setNewData(sellingFiveStallsData.subList(0, 5))
        } else {
            buyingFiveStallAdapter?.setNewData(buyingFiveStallsData.subList(0, 10))
            sellingFiveStallAdapter?.setNewData(sellingFiveStallsData.subList(0, 10))
        }
    }
}
