/*
 * Carries the tip message for an EMPTY_PAGE row in IopListEntity.
 */
package com.brilanor.dxb.ui.entity.ipo

class EmptyPageEntity(var tipMsg:String = "")
