/*
 * One country entry with non-null code, phone code and name; Serializable like its container.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker
import java.io.Serializable

@RuntimeMarker
data class CountryItemBean(
    @JvmField val countryCode: String,
    @JvmField val phoneCode: String,
    @JvmField val name: String
) : Serializable
