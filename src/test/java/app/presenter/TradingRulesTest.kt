/*
 * Checks that OrderStatusComparator puts orderStatus 0 before 1. Orders are built from JSON so
 * that only that field is set.
 */
package app.presenter

import com.brilanor.dxb.base.net.data.EntrustOrderEntity
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test

class TradingRulesTest {

    @Test
    fun openOrdersSortBeforeFinishedOnes() {
        val orders = listOf(1, 0, 1, 0).map { Gson().fromJson("{\"orderStatus\":$it}", EntrustOrderEntity::class.java) }

        assertEquals(listOf(0, 0, 1, 1), orders.sortedWith(OrderStatusComparator()).map { it.orderStatus })
    }
}
