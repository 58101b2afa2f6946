/*
 * The three fields must all hold text before the confirm button is used. submit only checks that
 * the new password and its confirmation match after trimming, then passes the trimmed old and new
 * text to ChangeTradePasswordPresenter. changeSuccess toasts and closes; changeFailed shows the
 * server message in the remind view.
 */
package com.brilanor.dxb.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import app.ext.enable
import app.ext.onClick
import app.ext.setVisible
import app.presenter.ChangeTradePasswordPresenter
import com.brilanor.dxb.ui.view.ChangeTradePasswordView
import app.util.AppUtils
import com.brilanor.dxb.R
import com.brilanor.dxb.base.ui.activity.BaseMvpActivity
import kotlinx.android.synthetic.main.activity_change_trade_password.*

/**
 * 修改交易密码: the old trade password and the new one twice.
 */
class ChangeTradePasswordActivity : BaseMvpActivity<ChangeTradePasswordPresenter>(), ChangeTradePasswordView {

    override fun getLayoutId(): Int = R.layout.activity_change_trade_password

    override fun initPresenter() {
        presenter = ChangeTradePasswordPresenter()
        presenter.lifeCycleProvider = this
        presenter.view = this
    }

    override fun initView() {
        setImmersionBar(true)
        tvTitle.text = getString(R.string.change_trade_password_title)
        ivBtnLeft.onClick { finish() }
        // Each field gets the same check, so an edit in any of them clears a shown error and
        // re-evaluates whether all three have text.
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
        // Example: "1234 " and "1234" trim to equal values and pass; no password rule is applied
        // here.
        if (newPassword != mEtConfirmPassword.text.toString().trim()) {
            mWrongPasswordRemind.setVisible(true)
            mWrongPasswordRemind.text = getString(R.string.change_trade_password_not_same_remind)
            return
        }
        presenter.changePassword(mEtOldPassword.text.toString().trim(), newPassword)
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
            val intent = Intent(context, ChangeTradePasswordActivity::class.java)
            // Without FLAG_ACTIVITY_NEW_TASK, Android rejects a start from a non-Activity context
            // such as an application context.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
