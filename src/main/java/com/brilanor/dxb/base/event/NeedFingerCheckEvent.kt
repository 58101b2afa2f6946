/*
 * Empty class with no fields; instances differ only by type.
 */
package com.brilanor.dxb.base.event

class NeedFingerCheckEvent
