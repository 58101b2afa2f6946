/*
 * View callbacks for the trade password screen: TradePasswordPresenter calls onVerifySuccess after
 * verification and showTradePasswordInfo with initialisation data.
 */
package app.presenter

import app.mvp.view.BaseView2
import com.brilanor.dxb.base.net.data.InitTradePasswordBean

/**
 *@ClassName TradePasswordView2
 */
interface TradePasswordView2 : BaseView2 {
    /**
     * 交易密码验证成功
     */
    fun onVerifySuccess()

    fun onInitError()

    /**
     * 显示交易密码信息
     */
    fun showTradePasswordInfo(data: InitTradePasswordBean)
}
