/*
 * Holds a single date kept as a plain string, not parsed into a date type.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

@RuntimeMarker
data class CalendarEntity(val date: String)
