/*
 * Holds one asset's balance figures, each amount kept as a String that callers must parse before
 * doing arithmetic.
 */
package com.brilanor.dxb.base.net.data

import app.constants.RuntimeMarker

/**
 * Only currency can be reassigned after construction.
 */
@RuntimeMarker
data class FundBean(
    val asset: String,
    var currency: String, //   --币种类型
    val currentalance: String, //   --余额
    val enableBalance: String, //   --可用余额
    val foregiftBalance: String, //   --保证金余额
    val frozenBalance: String, //   --冻结余额
    val ipoApplyingBalance: String, //   --新股申购待入账金额
    val ipoFrozenAmount: String, //   --新股申购冻结金额
    val marketValue: String, //   --股票市值
    val gfFetchBalanceT: String, //   --股票可取资金
    val unfrozenBalance: String,
)
