package app.ipo.purchase

import app.exception.ApiException
import app.net.api.GatewayApi
import com.brilanor.dxb.base.net.data.SharesPurchaseCreateBean
import com.brilanor.dxb.base.net.data.ipo.SharesPurchaseModifyBean
import com.brilanor.dxb.ui.Screens
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rx.Observable
import standin.gateway.GatewayServer
import standin.gateway.IpoEndpoints
import java.math.BigDecimal

/** The subscription rules of the gateway stand-in, as the app's GatewayApi meets them. */
@RunWith(RobolectricTestRunner::class)
class IpoGatewayRulesTest {

    private val api get() = GatewayApi.instance
    private lateinit var ipo: IpoEndpoints

    @Before
    fun logIn() {
        GatewayServer.start()
        ipo = IpoEndpoints.state
        Screens.logIn()
    }

    private fun cash() = ipo.cash("80001234")

    private fun <T> failure(call: Observable<T>): String =
        try { call.toBlocking().single(); "" } catch (e: RuntimeException) { (e.cause as ApiException).retCode }

    private fun create(hands: Int, type: Int = 1, multiple: Int = 0, deposit: String = "0", group: String = "A") =
        api.createSharesPurchase(SharesPurchaseCreateBean().apply {
            sharesCode = "BRL01"; handNum = hands; purchaseType = type; loanMultiple = multiple
            this.deposit = BigDecimal(deposit); purGroup = group
        })

    @Test
    fun financingHoldsTheOwnPartRoundedUpWithFeeInterestAndDeposit() {
        val before = cash()
        // 10 lots of 500 at 12.00 with 1.010085 fees = 60,605.10; at 20x 5 % is own: 3,030.26 (up)
        val margin = api.getIpoMargins("20", "A", "BRL01").toBlocking().single().data!!.first { it.purchaseNum == 10 }.maggin
        val id = create(10, 2, 20, margin.toPlainString()).toBlocking().single().data!!
        val record = api.getSharesPurchasePage("1", "20").toBlocking().single().data!!.records.first { it.id == id }

        assertEquals(BigDecimal("606.05"), margin)
        assertEquals(BigDecimal("3030.26"), record.cashAmount)
        assertEquals(BigDecimal("57574.84"), record.loanAmount)
        assertEquals(BigDecimal("35.49"), record.loanServiceFee) // 57,574.84 × 4.5 % × 5 / 365
        assertEquals(before - BigDecimal("3771.80"), cash()) // 3,030.26 + 100 + 35.49 + 606.05
        api.cancelPurchase(id).toBlocking().single()
        assertEquals(before, cash())
    }

    @Test
    fun oneSubscriptionPerShareWhichChangesUnderItsIdAndNotPastTheCash() {
        val id = create(1).toBlocking().single().data!!
        try {
            assertEquals("1102", failure(create(2)))
            assertEquals("9011", failure(api.modifySharesPurchase(SharesPurchaseModifyBean().apply { purcharseId = "$id"; handNum = 1000; purGroup = "B" })))
            assertEquals("1105", failure(api.modifySharesPurchase(SharesPurchaseModifyBean().apply { purcharseId = "$id"; handNum = 4 ; purGroup = "B" })))
            assertEquals(id, api.modifySharesPurchase(SharesPurchaseModifyBean().apply { purcharseId = "$id"; handNum = 4 }).toBlocking().single().data)
        } finally {
            api.cancelPurchase(id).toBlocking().single()
        }
    }

    @Test
    fun noCancelAfterTheLastCancelTime() {
        val id = create(1).toBlocking().single().data!!
        val gateway = GatewayServer.start()
        gateway.accounts.advanceClock(61 * 3600_000L)
        try {
            assertEquals("1111", failure(api.cancelPurchase(id)))
        } finally {
            gateway.accounts.advanceClock(-61 * 3600_000L)
            api.cancelPurchase(id).toBlocking().single()
        }
    }
}
