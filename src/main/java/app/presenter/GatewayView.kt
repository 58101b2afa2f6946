/*
 * View contract for showing a gateway bean or a gateway error message.
 */
package app.presenter

import app.mvp.view.BaseView2
import com.brilanor.dxb.base.net.data.GatewayBean

interface GatewayView : BaseView2 {
    fun showGateway(gateway: GatewayBean)
    fun showGatewayError(message: String)
}
