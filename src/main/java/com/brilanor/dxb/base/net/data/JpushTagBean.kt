/*
 * Pairs a clientId string with a non-null list of tag strings.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

@RuntimeMarker
data class JpushTagBean(val clientId: String, val tags: List<String>)
