/*
 * Gateway reply made of two strings, res_msg and res_aes_key.
 */
package com.brilanor.dxb.base.net.protocol

data class GateWayResp(val res_msg: String,
                       val res_aes_key: String)
