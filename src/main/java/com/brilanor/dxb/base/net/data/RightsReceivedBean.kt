/*
 * Holds one rights entry's name, id and receive status as non-null strings; implementing
 * Serializable lets instances go through Java serialization.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker
import java.io.Serializable

@RuntimeMarker
data class RightsReceivedBean(
    /**
     * 权益名
     */
    val accessName: String,
    /**
     * 权益id
     */
    val accessId: String,
    /**
     * 领取状态
     */
    val receiveStatus: String
) : Serializable {

}
