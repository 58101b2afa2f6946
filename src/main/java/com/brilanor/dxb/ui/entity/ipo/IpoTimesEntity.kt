/*
 * Pairs a times string with a selection flag and is Serializable.
 */
package com.brilanor.dxb.ui.entity.ipo

import java.io.Serializable

class IpoTimesEntity(var times: String, var isSelected: Boolean) : Serializable
