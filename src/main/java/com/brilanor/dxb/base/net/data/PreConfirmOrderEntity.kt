/*
 * Carries three string values used when confirming an order.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

@RuntimeMarker
public data class PreConfirmOrderEntity(
    val dark: String,
    val orderPassword: String,
    val orderPasswordToken: String
) {
}
