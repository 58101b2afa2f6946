/*
 * Callbacks for the reset step: success, or an error text to show.
 */
package app.presenter

import app.mvp.view.BaseView2

interface ResetPasswordView2 : BaseView2 {
    fun onPasswordResetSuccess()
    fun showResetError(error:String)
}
