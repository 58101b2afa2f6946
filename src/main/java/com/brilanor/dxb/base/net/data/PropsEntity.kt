/*
 * Code-and-name pair with a mutable checked flag, all exposed as plain JVM fields.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker
import kotlin.jvm.JvmField

@RuntimeMarker
data class PropsEntity(@JvmField val code: String, @JvmField val name: String, @JvmField var checked: Boolean = false)
