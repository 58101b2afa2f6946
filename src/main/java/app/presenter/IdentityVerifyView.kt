/*
 * Callbacks for the identity check: an error text or a reset token.
 */
package app.presenter

import app.mvp.view.BaseView2

interface IdentityVerifyView : BaseView2 {
    fun showVerifyError(error: String)
    fun showResetToken(token: String)
}
