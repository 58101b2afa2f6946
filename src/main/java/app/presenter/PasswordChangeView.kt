/*
 * Callbacks for a password change: success, or failure with a message.
 */
package app.presenter

import app.mvp.view.BaseView2

interface PasswordChangeView : BaseView2 {
    fun changeSuccess()
    fun changeFailed(msg: String)
}
