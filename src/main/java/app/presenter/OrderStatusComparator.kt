/*
 * Orders EntrustOrderEntity items by ascending orderStatus, so open orders (0) come before
 * finished ones (1); each argument is cast to EntrustOrderEntity before comparing.
 */
package app.presenter

import com.brilanor.dxb.base.net.data.EntrustOrderEntity

class OrderStatusComparator<T> : Comparator<T?> {
    override fun compare(conversation1: T?, conversation2: T?): Int {
        if((conversation1 as EntrustOrderEntity).orderStatus == (conversation2 as EntrustOrderEntity).orderStatus) return 0
        return if((conversation1!! as EntrustOrderEntity).orderStatus > (conversation2!! as EntrustOrderEntity).orderStatus) {
            1
        } else {
            -1
        }
    }
}
