/*
 * Describes one security by code, exchange and names, all nullable, so callers must handle missing
 * values.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker
import java.io.Serializable

/**
 * Equality and hashCode compare all five fields, nulls included.
 */
@RuntimeMarker
data class SecurityCodeEntity(
    /*证券代码*/
    val securityCode: String?,
    /*证券交易所*/
    val securityExchange: String?,
    /*证券代码名称*/
    val securityCodeTitle: String?,
    /*证券完整交易所*/
    val securityExchangeComplex: String?,
    /*证券名称*/
    val securityName: String?
) : Serializable
