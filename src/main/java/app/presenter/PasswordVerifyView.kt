/*
 * Callbacks through which PasswordVerifyPresenter reports a verified or rejected password.
 */
package app.presenter

import app.mvp.view.BaseView2

interface PasswordVerifyView : BaseView2 {
    fun onVerifySuccess()
    fun onVerifyError(errorMsg: String)
}
