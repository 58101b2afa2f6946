/*
 * Holds a registrationId, and device falls back to "ANDROID" when no value is passed.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

@RuntimeMarker
data class JpushIdMsgBean(val registrationId: String, val device: String = "ANDROID")
