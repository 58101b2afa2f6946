/*
 * Keeps one immutable Int, type, copied from the plain constructor parameter.
 */
package com.brilanor.dxb.base.event

class SafeEvent (type : Int){
    val type = type
}
