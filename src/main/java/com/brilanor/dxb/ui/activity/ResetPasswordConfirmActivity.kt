/*
 * The final step of a password reset: the user types a new password twice, and the screen checks
 * that both entries match and pass AppUtils.isValidPassword. It then hashes the confirmed value
 * with AppUtils.md5 and passes it, with the intent's token, to ResetPasswordPresenter. The
 * presenter answers through onPasswordResetSuccess or showResetError. On success, a caller that
 * used startForResult gets RESULT_OK and the screen closes. Otherwise the form is swapped for a
 * success panel, whose visibility also decides where back navigation leads.
 */
package com.brilanor.dxb.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.brilanor.dxb.R
import com.brilanor.dxb.base.ui.activity.BaseKeyboardActivity
import com.brilanor.dxb.base.widgets.ExpandableEditText
import app.ext.dpToPx
import app.ext.enableWithEditText
import app.ext.onClick2
import app.ext.setVisible
import app.ui.helper.EmptyTextWatcher
import app.util.AppUtils
import app.ui.dialog.RuleTipPopup
import app.presenter.ResetPasswordPresenter
import app.presenter.ResetPasswordView2
import kotlinx.android.synthetic.main.activity_reset_password_confirm.*

class ResetPasswordConfirmActivity : BaseKeyboardActivity<ResetPasswordPresenter>(),
    ResetPasswordView2, View.OnClickListener {

    // Read from the "token" extra; when it is null, a confirm click still runs validation but
    // sends no request.
    private var token: String? = null
    // Set to true only through startForResult; start leaves the extra absent, so it defaults to
    // false.
    private var needResult: Boolean = false

    // Both password fields are collected here so that one space-stripping watcher can be attached
    // to each of them.
    private val editTexts = arrayListOf<EditText>()

    // Built on the first tap of the explain icon and then reused, so each later tap toggles the
    // same popup.
    private var mRulePopup: RuleTipPopup? = null

    override fun getLayoutId(): Int = R.layout.activity_reset_password_confirm
    override fun getFocusClearIds(): IntArray = intArrayOf(R.id.mEtResetNewPassword, R.id.mEtResetConfirm)

    override fun initView() {
        setImmersionBar(true)

        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.login_reset_password_title)
        token = intent.getStringExtra("token")
        needResult = intent.getBooleanExtra("needResult", false)

        onClick2(findViewById<Button>(R.id.mConfirmBtn), this)
        onClick2(findViewById<ImageView>(R.id.ivBtnLeft), this)
        onClick2(findViewById<ImageView>(R.id.mIvExplain), this)
        onClick2(findViewById<Button>(R.id.mLoginAgain), this)

        // Each field gets its own binding, so an edit in either one re-evaluates areFieldsFilled,
        // which checks both fields.
        findViewById<Button>(R.id.mConfirmBtn).enableWithEditText(findViewById<ExpandableEditText>(R.id.mEtResetNewPassword)) { areFieldsFilled() }
        findViewById<Button>(R.id.mConfirmBtn).enableWithEditText(findViewById<ExpandableEditText>(R.id.mEtResetConfirm)) { areFieldsFilled() }

        editTexts.add(findViewById<ExpandableEditText>(R.id.mEtResetNewPassword))
        editTexts.add(findViewById<ExpandableEditText>(R.id.mEtResetConfirm))
        editTexts.forEach { editText ->
            editText.addTextChangedListener(object : EmptyTextWatcher() {
                // Strips any spaces typed or pasted into the field
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // For example, "ab c" is rebuilt as "abc"; setText fires this watcher again,
                    // but the new text has no space, so the rebuild stops there.
                    val text = s.toString()
                    if (text.contains(" ")) {
                        val arrayStr = text.split(" ")
                        val sb = StringBuffer()
                        for (str in arrayStr) {
                            sb.append(str)
                        }
                        editText.setText(sb.toString())
                        // The cursor goes to the offset where the edit began, not to the end of
                        // the rebuilt text.
                        editText.setSelection(start)
                    }

                    // Any edit hides an earlier mismatch or invalid-password message.
                    findViewById<TextView>(R.id.mWrongPasswordRemind).setVisible(false)
                }
            })
        }
    }

    override fun getTouchCheckViews(): Array<View> {
        return arrayOf<View>(
            findViewById<ExpandableEditText>(R.id.mEtResetNewPassword),
            findViewById<ExpandableEditText>(R.id.mEtResetConfirm)
        )
    }

    override fun initPresenter() {
        presenter = ResetPasswordPresenter()
        presenter.lifeCycleProvider = this
        presenter.view = this
    }

    override fun onBackPressed() {
        handleBack()
    }

    // A visible success panel means the reset is finished, so back opens login; before that point,
    // back reopens ResetPasswordActivity and closes this screen.
    private fun handleBack() {
        if (mRlResetSuccess.visibility == View.VISIBLE) {
            LoginActivityNew.launch(this)
        } else {
            ResetPasswordActivity.start(this)
            finish()
        }
    }

    override fun onClick(v: View) {

        when (v.id) {
            R.id.mLoginAgain -> {
                LoginActivityNew.launch(this)
            }
            R.id.mIvExplain -> {
                toggleRulePopup()
            }
            R.id.ivBtnLeft -> {
                handleBack()
            }
            R.id.mConfirmBtn -> {

                // Both values are trimmed before the comparison, and the mismatch check runs
                // first, so "abc1" and "abc2" show the not-same message even when both would fail
                // validity.
                val passWord = mEtResetNewPassword.text?.trim().toString()
                val confirm = mEtResetConfirm.text?.trim().toString()
                if (passWord != confirm) {
                    mWrongPasswordRemind.setVisible(true)
                    mWrongPasswordRemind.text = getString(R.string.login_reset_password_not_same)
                    return
                } else if (!AppUtils.isValidPassword(passWord)) {
                    mWrongPasswordRemind.setVisible(true)
                    mWrongPasswordRemind.text = getString(R.string.login_reset_password_not_legal)
                    return
                }
                // A missing token ends the click silently, after validation has passed.
                token ?: return
                // After the equality check this value matches passWord, so hashing either one
                // gives the same result.
                val confirmPassWord = AppUtils.md5(mEtResetConfirm.text!!.trim().toString())
                presenter.resetPassword(token!!, confirmPassWord)
            }
            else -> {
            }
        }
    }

    private fun toggleRulePopup() {
        if (mRulePopup == null) {
            mRulePopup = RuleTipPopup(
                this, dpToPx(216f),
                getString(R.string.login_reset_password_rule_content)
            )
        }

        val popup = mRulePopup!!
        if (popup.isShowing) {
            popup.dismiss()
        } else {
            // The popup is 216dp wide and drops below mIvExplain, shifted 205dp left and 5dp down.
            popup.showAsDropDown(
                mIvExplain,
                dpToPx(-205f),
                dpToPx(5f)
            )
        }

    }

    // In result mode the screen shows a toast, returns RESULT_OK and closes; otherwise it stays
    // open and shows the success panel instead of the form.
    override fun onPasswordResetSuccess() {
        if (needResult) {
            AppUtils.showShortToast("重置成功")
            setResult(Activity.RESULT_OK)
            finish()
            return
        }
        mRlConfirmPasswordRoot.setVisible(false)
        mRlResetSuccess.setVisible(true)
    }

    // Presenter errors are shown only as a toast, and the form keeps its current input.
    override fun showResetError(msg: String) {
        AppUtils.showShortToast(msg)
    }

    private fun areFieldsFilled(): Boolean {
        return !mEtResetNewPassword.text.isNullOrEmpty() && !mEtResetConfirm.text.isNullOrEmpty()
    }

    companion object {
        /**
         * Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
         */
        fun start(context: Context, token: String) {
            val intent = Intent(context, ResetPasswordConfirmActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("token", token)
            context.startActivity(intent)
        }

        /**
         * Uses request code 1024; the caller receives RESULT_OK only when needResult is true and
         * the reset succeeds.
         */
        fun startForResult(context: Activity, token: String, needResult: Boolean) {
            val intent = Intent(context, ResetPasswordConfirmActivity::class.java)
            intent.putExtra("token", token)
            intent.putExtra("needResult", needResult)
            context.startActivityForResult(intent, 1024)
        }
    }
}
