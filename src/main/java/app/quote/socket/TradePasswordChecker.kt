/*
 * Gates an action behind a trade password dialog: checkTradePassword runs it directly when
 * AppUtils.isWithinHalfHour() is true and shows the dialog otherwise, while promptTradePassword
 * always shows it. A single shared field holds the latest dialog.
 */
package app.quote.socket

import android.content.Context
import app.ui.dialog.TradePasswordDialog
import app.util.AppUtils

object TradePasswordChecker {

    /**
     * Replaced by each buildAndShowDialog call and cleared by TradePasswordCallback.
     */
    private var dialog: TradePasswordDialog? = null

    fun checkTradePassword(context: Context, fundCode: String, checkedTradePassword: () -> Unit) {
        when (AppUtils.isWithinHalfHour()) {
            true -> {
                checkedTradePassword()
            }
            false -> {
                buildAndShowDialog(context, fundCode, checkedTradePassword)
            }
        }
    }

    fun promptTradePassword(context: Context, fundCode: String, checkedTradePassword: () -> Unit) {
        buildAndShowDialog(context, fundCode, checkedTradePassword)
    }

    private fun buildAndShowDialog(context: Context, fundCode: String, checkedTradePassword: () -> Unit) {
        // fundCode is handed to the dialog as its bizType, and the action is wired only as the
        // forgot-password listener.
        dialog = TradePasswordDialog.TradePasswordBuilder().setContext(context).setBizType(fundCode)
                .setForgotListener(TradePasswordCallback(checkedTradePassword)).build()
        dialog!!.show()
        dialog!!.requestPasswordFocus()
    }

    class TradePasswordCallback(private val function: () -> Unit): TradePasswordDialog.ForgotPasswordListener {
        override fun onForgotPassword() {
            // Acts on whichever dialog the shared field holds when the callback fires.
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
            dialog = null
            function()
        }
    }
}
