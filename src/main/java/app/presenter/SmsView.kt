/*
 * View contract for showing a received SMS code or an SMS error.
 */
package app.presenter

import app.mvp.view.BaseView2

interface SmsView: BaseView2 {
    fun showSmsCode(smsCode: String)
    fun showSmsError()
}
