/*
 * The confirm button is tied to the three input fields. submit checks the new password locally and
 * hands both the old and the new one, hashed with AppUtils.md5, to ChangePasswordPresenter. The
 * presenter answers through changeSuccess, which toasts and closes, or changeFailed, which shows
 * its message in the same remind view the local checks use.
 */
package com.brilanor.dxb.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import app.ext.enable
import app.ext.onClick
import app.ext.setVisible
import app.presenter.ChangePasswordPresenter
import app.presenter.PasswordChangeView
import app.util.AppUtils
import com.brilanor.dxb.R
import com.brilanor.dxb.base.ui.activity.BaseMvpActivity
import kotlinx.android.synthetic.main.activity_change_login_password.*

/**
 * 修改登录密码: the old password and the new one twice; the new one must follow the password rule.
 */
class ChangeLoginPasswordActivity : BaseMvpActivity<ChangePasswordPresenter>(), PasswordChangeView {

    override fun getLayoutId(): Int = R.layout.activity_change_login_password

    override fun initPresenter() {
        presenter = ChangePasswordPresenter()
        presenter.lifeCycleProvider = this
        presenter.view = this
    }

    override fun initView() {
        setImmersionBar(true)
        tvTitle.text = getString(R.string.change_login_password_title)
        ivBtnLeft.onClick { finish() }
        // The same lambda is attached once per field. Any edit hides an earlier error, and the
        // lambda yields true only when all three fields are non-empty.
        listOf(mEtOldPassword, mEtNewPassword, mEtConfirmPassword).forEach { field ->
            mConfirmBtn.enable(field) {
                mWrongPasswordRemind.setVisible(false)
                !(mEtOldPassword.text.isNullOrEmpty() || mEtNewPassword.text.isNullOrEmpty() || mEtConfirmPassword.text.isNullOrEmpty())
            }
        }
        mConfirmBtn.onClick { submit() }
    }

    private fun submit() {
        val newPassword = mEtNewPassword.text.toString().trim()
        // The mismatch check comes first, so a new password that differs from its confirmation
        // reports only that, even if it also breaks the rule; 0 means no error.
        val remind = when {
            newPassword != mEtConfirmPassword.text.toString().trim() -> R.string.login_reset_password_not_same
            !AppUtils.isValidPassword(newPassword) -> R.string.login_reset_password_not_legal
            else -> 0
        }
        if (remind != 0) {
            mWrongPasswordRemind.setVisible(true)
            mWrongPasswordRemind.text = getString(remind)
            return
        }
        // Both values are trimmed before hashing, so " abc" and "abc" give the same hash.
        presenter.changePassword(AppUtils.md5(mEtOldPassword.text.toString().trim()), AppUtils.md5(newPassword))
    }

    override fun changeSuccess() {
        AppUtils.showShortToast(getString(R.string.change_password_success))
        finish()
    }

    override fun changeFailed(msg: String) {
        mWrongPasswordRemind.visibility = View.VISIBLE
        mWrongPasswordRemind.text = msg
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, ChangeLoginPasswordActivity::class.java)
            // A start from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, since there is no
            // calling task to join.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
