/*
 * Compares two items as SharesPrePurRateGears by multiple, smaller first; elements of other types
 * fail the cast.
 */
package com.brilanor.dxb.ui.activity.ipo

import com.brilanor.dxb.base.net.data.ipo.SharesPrePurRateGears

//排序升序 multiple
class RateMultipleOrderComparator<T> : Comparator<T> {
    override fun compare(p0: T, p1: T): Int {
        return compareValues(
            (p0 as SharesPrePurRateGears).multiple, (p1 as SharesPrePurRateGears).multiple
        )
    }
}
