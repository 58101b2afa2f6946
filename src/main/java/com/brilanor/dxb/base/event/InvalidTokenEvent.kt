/*
 * Empty class with no fields, so only its type carries meaning.
 */
package com.brilanor.dxb.base.event

class InvalidTokenEvent
