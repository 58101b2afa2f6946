/*
 * Immutable pair of non-null strings, hsLoginStatus and branch_no, with generated equality and
 * copy.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

@RuntimeMarker
data class InitTradePasswordBean(val hsLoginStatus: String, val branch_no: String)
