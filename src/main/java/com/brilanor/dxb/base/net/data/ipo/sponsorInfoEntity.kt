/*
 * Declares an empty Serializable class with no fields or behavior.
 */
package com.brilanor.dxb.base.net.data.ipo

import java.io.Serializable

class sponsorInfoEntity : Serializable
