/*
 * Confirms the customer's identity number through IdentityVerifyPresenter and, on success, hands
 * the returned token to ResetPasswordConfirmActivity. The token from the previous step and the
 * needResult flag arrive as extras written by start(). The next button is usable only while the
 * field has text, and any edit hides the error that showVerifyError put up. A RESULT_OK for
 * request 1024 is passed back up, so this screen closes together with the step after it.
 */
package com.brilanor.dxb.ui.activity

import android.app.Activity
import android.content.Intent
import app.ext.enable
import app.ext.onClick
import app.ext.setVisible
import app.presenter.IdentityVerifyPresenter
import app.presenter.IdentityVerifyView
import com.brilanor.dxb.R
import com.brilanor.dxb.base.ui.activity.BaseMvpActivity
import kotlinx.android.synthetic.main.activity_reset_password_certificate.*

/**
 * 重置登录密码第二步: a customer with a fund account confirms the identity number on file, which
 * gives the token for setting the new password.
 */
class ResetPasswordCertificateActivity : BaseMvpActivity<IdentityVerifyPresenter>(), IdentityVerifyView {

    // Read from the intent in initView and only forwarded to the confirm screen; nothing here
    // branches on it.
    private var needResult = false

    override fun getLayoutId(): Int = R.layout.activity_reset_password_certificate

    override fun initPresenter() {
        // The activity serves as both lifecycle provider and view, so verify results come back
        // through showVerifyError and showResetToken.
        presenter = IdentityVerifyPresenter()
        presenter.lifeCycleProvider = this
        presenter.view = this
    }

    override fun initView() {
        setImmersionBar(true)
        tvTitle.text = getString(R.string.login_reset_password_title)
        needResult = intent.getBooleanExtra("needResult", false)
        ivBtnLeft.onClick { finish() }
        // The block decides the button state and clears an earlier error. Text of only spaces
        // still counts as non-empty here, even though the submitted value is trimmed to an empty
        // string.
        mNextStepBtn.enable(mEtIdentityNo) {
            mTvVerifyError.setVisible(false)
            !mEtIdentityNo.text.isNullOrEmpty()
        }
        mNextStepBtn.onClick {
            // A missing token extra is sent as an empty string rather than null.
            presenter.verifyIdentity(intent.getStringExtra("token") ?: "", mEtIdentityNo.text.toString().trim())
        }
    }

    override fun showVerifyError(error: String) {
        mTvVerifyError.setVisible(true)
        mTvVerifyError.text = error
    }

    override fun showResetToken(token: String) {
        ResetPasswordConfirmActivity.startForResult(this, token, needResult)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On request 1024 with RESULT_OK, this screen reports RESULT_OK to its own caller and
        // finishes. Any other result leaves it open so the customer can retry.
        if (requestCode == 1024 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    companion object {
        /**
         * Always started for result with request code 1024, the same code onActivityResult checks,
         * so the caller must be an Activity.
         */
        fun start(context: Activity, token: String, needResult: Boolean) {
            val intent = Intent(context, ResetPasswordCertificateActivity::class.java)
            intent.putExtra("token", token)
            intent.putExtra("needResult", needResult)
            context.startActivityForResult(intent, 1024)
        }
    }
}
