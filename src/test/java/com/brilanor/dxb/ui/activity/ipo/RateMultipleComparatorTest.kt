package com.brilanor.dxb.ui.activity.ipo

import com.brilanor.dxb.base.net.data.ipo.SharesPrePurRateGears
import org.junit.Assert.assertEquals
import org.junit.Test
import java.math.BigDecimal

class RateMultipleComparatorTest {

    private fun gears(vararg multiples: String) = multiples.map {
        val zero = BigDecimal.ZERO
        SharesPrePurRateGears(zero, zero, zero, "RUSH_PURCHASE", zero, "A", zero, BigDecimal(it), zero, zero, false)
    }

    @Test
    fun rateGearsSortUpByMultipleWhateverTheScale() {
        val shuffled = gears("20", "5.0", "10.00")
        for (comparator in listOf(RateMultipleComparator<SharesPrePurRateGears>(),
                RateMultipleOrderComparator(), RateMultipleSortComparator())) {
            assertEquals(listOf("5.0", "10.00", "20"), shuffled.sortedWith(comparator).map { it.multiple.toString() })
        }
    }
}
