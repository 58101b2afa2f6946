/*
 * Wraps one Long id; as a plain class it compares by reference.
 */
package com.brilanor.dxb.base.net.data.ipo

public class PurchaseIdBean(val id:Long) {
}
