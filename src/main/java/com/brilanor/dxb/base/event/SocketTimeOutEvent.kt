/*
 * Empty class with no fields, so its type is its only content.
 */
package com.brilanor.dxb.base.event

class SocketTimeOutEvent
