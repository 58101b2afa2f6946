/*
 * Mutable purchase settings whose fields all start with defaults, such as group A and offset type
 * NONE.
 */
package com.brilanor.dxb.base.net.data.ipo

class SharesPurchaseModifyBean {

    var handNum = 0
    var loanMultiple = 0
    var purcharseId = ""
    var purGroup = "A" // 申购分组
    var preferentialAmount = ""
    var preferentialId = ""
    var useOffsetType = "NONE"
}
