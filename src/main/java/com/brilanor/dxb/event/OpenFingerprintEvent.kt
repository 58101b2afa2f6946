/*
 * Marker event with no fields; only its type carries meaning.
 */
package com.brilanor.dxb.event

class OpenFingerprintEvent
