/*
 * Adapts a title and two icon ints to the tab library's CustomTabEntity interface, which the
 * library reads through three getters.
 */
package com.brilanor.dxb.ui.entity

import app.constants.RuntimeMarker
import com.flyco.tablayout.listener.CustomTabEntity

/**
 * The properties are var, so each getter returns whatever value is current.
 */
@RuntimeMarker
data class TabEntity(
    var title: String,
    var selectedIcon: Int,
    var unSelectedIcon: Int
): CustomTabEntity {
    override fun getTabTitle(): String {
        return title
    }

    override fun getTabSelectedIcon(): Int {
        return selectedIcon
    }

    override fun getTabUnselectedIcon(): Int {
        return unSelectedIcon
    }
}
