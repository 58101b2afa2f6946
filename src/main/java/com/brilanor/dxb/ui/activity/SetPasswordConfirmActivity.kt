/*
 * Lets the user enter and confirm a new password, then passes an MD5 hash of it to
 * PasswordVerifyPresenter once the two entries match and pass AppUtils.isValidPassword. Text
 * watchers strip spaces from both fields and hide the error line on every edit, and the confirm
 * button is enabled only while both fields are non-empty. initPresenter wires the presenter back
 * to this activity: onVerifySuccess returns RESULT_OK to the caller, and onVerifyError shows the
 * message. Back and the left arrow both go through exitPage, which also opens the login screen
 * when the success panel is showing.
 */
package com.brilanor.dxb.ui.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import com.brilanor.dxb.R
import com.brilanor.dxb.base.ui.activity.BaseKeyboardActivity
import com.brilanor.dxb.base.widgets.ExpandableEditText
import app.ext.enableWithEditText
import app.ext.onClick2
import app.ext.setVisible
import app.presenter.PasswordVerifyPresenter
import app.presenter.PasswordVerifyView
import app.ui.helper.EmptyTextWatcher
import app.util.AppUtils
import kotlinx.android.synthetic.main.activity_set_password_confirm.*

class SetPasswordConfirmActivity : BaseKeyboardActivity<PasswordVerifyPresenter>(),PasswordVerifyView, View.OnClickListener {

    // Filled in initView so both password fields get the same watcher setup.
    private val passwordFields = mutableListOf<EditText>()

    // Each field gets its own instance, bound to the EditText it edits.
    private class PasswordTextWatcher(private val editText: EditText, private val activity: SetPasswordConfirmActivity) : EmptyTextWatcher() {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // 检查文本是否包含空格
            if (s.toString().contains(" ")) {
                // 移除空格
                val noSpaceText = s.toString().split(" ").joinTo(StringBuffer(), "", "", "", -1, "") { it }
                    .toString()
                // 设置新的文本
                editText.setText(noSpaceText)
                // 保持光标位置不变
                editText.setSelection(start)
            }

            // Any edit clears the mismatch or invalid-password message that onClick may have
            // shown.
            activity.mWrongPasswordRemind.setVisible(false)
        }
    }


    companion object Starter {

        /**
         * Started for a result so the caller learns through RESULT_OK in onVerifySuccess that the
         * password was set.
         */
        fun start(context: Activity) {
            val intent = Intent(context, SetPasswordConfirmActivity::class.java)
            context.startActivityForResult(intent, 1024)
        }
    }

    private fun exitPage() {
        // When the success panel is showing, leaving the page goes to the login screen instead of
        // simply closing.
        if(mRlResetSuccess.visibility == View.VISIBLE){
            LoginActivityNew.launcher.launch(this)
        }
        finish()
    }

    // Checks only for emptiness; matching and password rules are checked when the confirm button
    // is clicked.
    private fun canSubmit(): Boolean {
        val password = mEtResetNewPassword.text
        if (password.isNullOrEmpty()) return false

        val confirm = mEtResetConfirm.text
        return !confirm.isNullOrEmpty()
    }

    private fun bindClickListeners() {
        ivBtnLeft.onClick2(this)
        mConfirmBtn.onClick2(this)
        mLoginAgain.onClick2(this)
        ibPwd.onClick2(this)
        ibRePwd.onClick2(this)
    }
    override fun onVerifySuccess() {
        AppUtils.showShortToast("设置成功")
        setResult(RESULT_OK)
        finish()
    }

    override fun onVerifyError(msg: String) {
        AppUtils.showShortToast(msg)
    }
    override fun initView() {
        setImmersionBar(true)
        tvTitle.text = getString(R.string.set_password_title)

        //初始按钮不可用，输入内容后可用
        mConfirmBtn.enableWithEditText(mEtResetNewPassword) { canSubmit() }
        // Both fields register the same check, so editing either one re-evaluates the button
        // against both.
        mConfirmBtn.enableWithEditText(mEtResetConfirm) { canSubmit() }

        bindClickListeners()

        passwordFields.add(mEtResetNewPassword)
        passwordFields.add(mEtResetConfirm)
        // Watchers are added after the lists are filled; each instance edits only its own field.
        passwordFields.forEach { it.addTextChangedListener(PasswordTextWatcher(it, this)) }

    }

    override fun initPresenter() {
        presenter = PasswordVerifyPresenter()
        presenter.lifeCycleProvider = this
        presenter.view = this

    }

    override fun onBackPressed() {

        exitPage()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivBtnLeft -> {
                exitPage()
            }

            R.id.mConfirmBtn -> {
                // The mismatch check runs before the validity check, so the mismatch message wins
                // when both fail.
                val safeNewPwd = mEtResetNewPassword.text?.trim().toString()
                val safeConfirmPwd = mEtResetConfirm.text?.trim().toString()
                //检查两个密码输入框的内容是否一致
                if (safeNewPwd != safeConfirmPwd ) {
                    mWrongPasswordRemind.setVisible(true)
                    // 使用 getString() 动态获取字符串再更新 UI
                    mWrongPasswordRemind.text = getString(R.string.login_reset_password_not_same)
                    return
                }

                if (!AppUtils.isValidPassword(mEtResetNewPassword.text?.trim().toString())) {
                    mWrongPasswordRemind.setVisible(true)
                    // 使用 getString() 动态获取字符串再更新 UI
                    mWrongPasswordRemind.text = getString(R.string.login_reset_password_not_legal)
                    return
                }

                // Only the MD5 hash of the trimmed new password reaches the presenter, and the
                // outcome returns through onVerifySuccess or onVerifyError.
                presenter.verifyPassword( AppUtils.md5(mEtResetNewPassword.text!!.trim().toString()))
            }

            R.id.mLoginAgain -> {
                LoginActivityNew.launcher.launch(this)
            }
            R.id.ibPwd -> {
                //新密码,显示和密文切换显示
                if (mEtResetNewPassword.inputType  == 128) {
                    ibPwd.setImageResource(R.mipmap.ico_password_hide)
                    mEtResetNewPassword.inputType = 129
                } else {
                    ibPwd.setImageResource(R.mipmap.ico_password_display)
                    mEtResetNewPassword.inputType  = 128
                }
                val pwdStr = mEtResetNewPassword.text.toString()
                // Moves the cursor to the end of the trimmed text after the switch, unless the
                // field is blank.
                if (!TextUtils.isEmpty(pwdStr.trim ())) mEtResetNewPassword.setSelection(mEtResetNewPassword.text.toString().trim().length)
            }
            R.id.ibRePwd -> {
                //重复密码,显示和密文切换显示
                if (mEtResetConfirm.inputType  == 128) {
                    ibRePwd.setImageResource(R.mipmap.ico_password_hide)
                    mEtResetConfirm.inputType = 129
                } else {
                    ibRePwd.setImageResource(R.mipmap.ico_password_display)
                    mEtResetConfirm.inputType  = 128
                }
                val pwdStr = mEtResetConfirm.text.toString()
                if (!TextUtils.isEmpty(pwdStr.trim())) mEtResetConfirm.setSelection(mEtResetConfirm.text.toString().trim().length)
            }
        }
    }

    // Supplies the two password fields to the base class's touch check.
    override fun getTouchCheckViews(): Array<View> {
        return arrayOf(mEtResetNewPassword, mEtResetConfirm)
    }

    override fun getFocusClearIds(): IntArray {
        return intArrayOf(R.id.mEtResetNewPassword, R.id.mEtResetConfirm)  // 这些ID对应的控件在点击其他区域时会清除焦点
    }

    override fun getLayoutId(): Int =  R.layout.activity_set_password_confirm
}
