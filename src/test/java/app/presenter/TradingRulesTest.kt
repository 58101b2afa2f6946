package app.presenter

import app.exception.ApiException
import app.net.api.GatewayApi
import com.brilanor.dxb.base.net.data.EntrustOrderEntity
import com.brilanor.dxb.base.net.data.SellConfirmEntity
import com.brilanor.dxb.ui.Screens
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rx.Observable
import standin.gateway.Trading
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class TradingRulesTest {

    private val api get() = GatewayApi.instance
    private val fund = "8000920101"

    @Before
    fun logIn() = Screens.logIn("13900139201")

    private fun order(bs: String, price: String, amount: String) = SellConfirmEntity().apply {
        entrustBs = bs
        entrustPrice = price
        entrustAmount = amount
        entrustProp = "e"
        fundCode = fund
        securityCode = "00700"
        securityExchange = "K"
        password = "135790"
        passwordType = "ORIGINAL"
    }

    private fun refusal(call: Observable<*>) =
        (runCatching { call.toBlocking().single() }.exceptionOrNull()!!.cause as ApiException).retCode

    /** 00700's last price now moved by [by] HKD: the market moves it once a second, by two steps (0.2) at most. */
    private fun price(by: Int) =
        (BigDecimal(api.preQueryOrder(fund, "1", "K", "00700").toBlocking().single().data!!.lastPrice) + BigDecimal(by)).toPlainString()

    private fun buyable(price: String) =
        api.entrustBuyInNumber(price, "e", fund, "00700", "K").toBlocking().single().data!!.enableAmount.toLong()

    @Test
    fun anOrderMustSitOnThePriceStepBeWholeLotsAndBeCovered() {
        assertEquals("1104", refusal(api.sellOut(order("1", "310.010", "100")))) // 00700 moves by 0.2 here
        assertEquals("1103", refusal(api.sellOut(order("1", "310.000", "150")))) // lots of 100
        assertEquals("1107", refusal(api.sellOut(order("2", "330.000", "100000"))))
        assertEquals("1105", refusal(api.sellOut(order("1", "6.500", "500").apply { securityCode = "02590" }))) // dark pool: no agreement

        val under = price(-10)
        val before = buyable(under)
        api.sellOut(order("1", under, "100")).toBlocking().single()
        // a waiting buy holds back its cash: one lot less can be bought at its price
        assertEquals(before - 100, buyable(under))
        assertEquals("1106", refusal(api.sellOut(order("1", under, (before + 100).toString()))))
    }

    @Test
    fun onlyAWaitingOrderCanBeCancelled() {
        api.sellOut(order("1", price(10), "100")).toBlocking().single() // at or over the last price: fills
        val filled = Trading.state.orders(fund).last()
        assertEquals("8", filled.status)

        val cancel = order("1", "330.000", "100").apply {
            entrustType = "2"
            orderId = api.getEntrustOrders(fund).toBlocking().single().data!!.first().id
        }
        assertEquals("1109", refusal(api.changeOrder(cancel)))
    }

    @Test
    fun openOrdersSortBeforeFinishedOnes() {
        val orders = listOf(1, 0, 1, 0).map { Gson().fromJson("{\"orderStatus\":$it}", EntrustOrderEntity::class.java) }

        assertEquals(listOf(0, 0, 1, 1), orders.sortedWith(OrderStatusComparator()).map { it.orderStatus })
    }
}
