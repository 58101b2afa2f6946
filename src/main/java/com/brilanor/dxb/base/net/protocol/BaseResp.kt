/*
 * Response envelope with a result code, message, success flag and a nullable payload of type T.
 */
package com.brilanor.dxb.base.net.protocol

import java.io.Serializable

data class BaseResp<out T>(val code: String,
                           val msg: String,
                           val success: String,
                           val data: T?) : Serializable
