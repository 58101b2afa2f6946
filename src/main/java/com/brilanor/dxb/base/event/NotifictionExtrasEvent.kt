/*
 * Carries one read-only string, mount, fixed when the instance is built.
 */
package com.brilanor.dxb.base.event

class NotifictionExtrasEvent(val mount : String)
