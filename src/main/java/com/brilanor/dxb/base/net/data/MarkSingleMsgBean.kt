package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

/**
 * Marks one message read.
 */
@RuntimeMarker
data class MarkSingleMsgBean(val msgId: String)
