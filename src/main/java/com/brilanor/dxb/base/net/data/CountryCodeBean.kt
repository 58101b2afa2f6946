/*
 * Holds two nullable CountryItemBean lists, often and all; @JvmField gives Java direct field
 * access.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker
import java.io.Serializable

@RuntimeMarker
data class CountryCodeBean(
    @JvmField val often: ArrayList<CountryItemBean>?,
    @JvmField val all: ArrayList<CountryItemBean>?
) : Serializable
