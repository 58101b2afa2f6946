/*
 * Collects a new trade password twice and submits it with a token supplied by the caller. The
 * caller launches it for a result through start, which stores the token in the "TOKEN" extra.
 * initView reads the token back, closes the screen with a toast when it is empty, then wires both
 * fields and all buttons. The commit button's enabled state follows both fields through
 * enableWithEditText, and a commit click runs validatePasswords before the trimmed confirmation
 * text goes to the presenter. The presenter answers through onPwdResetSuccess, which reports
 * RESULT_OK to the caller and closes the screen.
 */
package com.brilanor.dxb.ui.activity

import android.app.Activity
import android.content.Intent
import android.text.InputType
import android.text.TextUtils
import android.view.View
import com.brilanor.dxb.R
import com.brilanor.dxb.base.ui.activity.BaseMvpActivity
import com.brilanor.dxb.base.widgets.ExpandableEditText
import app.ext.enableWithEditText
import app.ext.onClick2
import app.util.AppUtils
import app.presenter.ResetPwdPresenter
import kotlinx.android.synthetic.main.activity_init_trade_password.*

class InitTradePassWordActivity : BaseMvpActivity<ResetPwdPresenter>(),
    ResetPwdPresenter.ResetPwdView, View.OnClickListener {

    // Filled in initView with the two password fields, so setupListeners can attach the same
    // enable rule to each of them.
    private val passwordInputs = mutableListOf<ExpandableEditText>()

    override fun getLayoutId(): Int = R.layout.activity_init_trade_password

    // Read from the launching intent in initView; a commit click sends nothing while this is null.
    private var token: String? = null

    companion object {
        /**
         * Launches for a result with request code 1024, so the calling activity receives RESULT_OK
         * after a successful reset.
         */
        fun start(context: Activity, token: String) {
            context.startActivityForResult(
                Intent(context, InitTradePassWordActivity::class.java).apply {
                    putExtra("TOKEN", token)
                },
                1024
            )
        }
    }

    private fun setupListeners() {
        // Each field gets the same predicate, so the commit button reflects both fields whichever
        // one changed; the mapped results are not used.
        passwordInputs
            .map { input ->
                mCommit.enableWithEditText(input) {
                    arePasswordsFilled()
                }
            }

        ivBtnLeft.onClick2(this)
        mCommit.onClick2(this)
        ibPwd.onClick2(this)
        ibRePwd.onClick2(this)
    }

    private fun validatePasswords(): Boolean {
        // Returns false without showing the remind text when either field is empty.
        return if (mEtNewPassword.text.isNullOrEmpty() || mEtConfirmPassword.text.isNullOrEmpty()) {
            false
        }  else if (!TextUtils.equals(mEtNewPassword.text, mEtConfirmPassword.text)) {
            // Texts are compared as typed, without trimming, so "abc" and "abc " count as
            // different and show this remind.
            mTvWrongPasswordRemind.visibility = View.VISIBLE
            mTvWrongPasswordRemind.text = getString(R.string.change_trade_password_not_same_remind)
            false
        } else {
            // Hides a remind left over from an earlier mismatch.
            mTvWrongPasswordRemind.visibility = View.GONE
            true
        }
    }

    private fun arePasswordsFilled(): Boolean {
        return !mEtNewPassword.text.isNullOrEmpty() && !mEtConfirmPassword.text.isNullOrEmpty()
    }

    override fun onPwdResetSuccess() {
        AppUtils.showShortToast("重置成功")
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun initView() {
        setImmersionBar(true)
        token = intent.getStringExtra("TOKEN")
        tvTitle.text = getString(R.string.init_trade_pwd)
        // finish only schedules the close; the rest of initView still runs, so the fields and
        // listeners are wired on this path too.
        if (TextUtils.isEmpty(token)) {
            AppUtils.showShortToast("前置信息获取失败，请重新操作")
            finish()
        }
        passwordInputs.apply {
            add(mEtNewPassword)
            add(mEtConfirmPassword)
        }
        setupListeners()
    }

    override fun initPresenter() {
        mPresenter = ResetPwdPresenter()
        mPresenter.lifeCycleProvider = this
        mPresenter.view = this
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBtnLeft -> finish()

            R.id.mCommit -> if (validatePasswords()) {
                    token?.let {
                        // Sends the confirmation text trimmed, so " abc" goes out as "abc";
                        // validatePasswords has already required both fields to match.
                        mPresenter.resetPassword(it, mEtConfirmPassword.text.toString().trim())
                    }
                }

            R.id.ibPwd -> {
                // Only an inputType exactly equal to the bare password variation flag takes this
                // branch. The two branches switch the field between that value and the text class
                // combined with the password variation, and swap the eye icon each time.
                if (mEtNewPassword.inputType == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
                    ibPwd.setImageResource(R.mipmap.ico_password_hide)
                    mEtNewPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                } else {
                    ibPwd.setImageResource(R.mipmap.ico_password_display)
                    mEtNewPassword.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD
                }
                val content = mEtNewPassword.text.toString()
                if (!TextUtils.isEmpty(content.trim())) {
                    // Puts the cursor after the trimmed text, so "abc  " gives position 3; this
                    // step is skipped when the text is blank.
                    mEtNewPassword.setSelection(mEtNewPassword.text.toString().trim().length)
                }
            }

            R.id.ibRePwd -> {
                if (mEtConfirmPassword.inputType == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
                    ibRePwd.setImageResource(R.mipmap.ico_password_hide)
                    mEtConfirmPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                } else {
                    ibRePwd.setImageResource(R.mipmap.ico_password_display)
                    mEtConfirmPassword.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD
                }
                val rePwd = mEtConfirmPassword.text.toString()
                // Same cursor placement as for the new-password field, using the confirmation
                // text.
                if (!TextUtils.isEmpty(rePwd.trim())) {
                    mEtConfirmPassword.setSelection(
                        mEtConfirmPassword.text.toString().trim().length
                    )
                }
            }
        }
    }
}
