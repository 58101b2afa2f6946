/*
 * Runs the first step of a password reset: entering a phone number and an SMS code. Sending the
 * code, the countdown and checking the code go to `ResetPasswordPresenter2`. The presenter reports
 * back through the `ResetPasswordView` callbacks here, such as `showCountNum`, `enableBtn` and
 * `onNextSuccess`. The country starts as "CHINA" and changes to whatever the area picker returns.
 * Only that value gets a local phone-format check. After a successful check, the returned token
 * goes to one of two follow-up screens. A result with request code 1024 is passed up as
 * `RESULT_OK`.
 */
package com.brilanor.dxb.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import app.ext.enableWithEditText
import app.ext.onClick2
import app.ext.shakeProofClick
import app.util.AppUtils
import app.presenter.ResetPasswordPresenter2
import com.brilanor.dxb.R
import com.brilanor.dxb.base.net.data.ResetLocalPasswordBeanOne
import com.brilanor.dxb.base.ui.activity.BaseKeyboardActivity
import com.brilanor.dxb.base.utils.MMKVManager
import com.brilanor.dxb.ui.entity.AreaEntity
import com.brilanor.dxb.ui.view.ResetPasswordView
import kotlinx.android.synthetic.main.activity_reset_password.*
import org.jetbrains.anko.startActivityForResult

class ResetPasswordActivity : BaseKeyboardActivity<ResetPasswordPresenter2>(), ResetPasswordView, View.OnClickListener {
    /**
     * Sent with both the SMS request and the final submit. `onActivityResult` replaces it after an
     * area is picked.
     */
    private var countryCode = "CHINA"
    /**
     * Only `startForResult` sets this to true. It decides whether a 1024 result closes this
     * screen, and it is passed on to the next screens.
     */
    private var needResult = false
    /**
     * The request code for the area picker. It must differ from 1024, or the two result branches
     * would mix.
     */
    private var areaRequestCode: Int = 0

    override fun getLayoutId() = R.layout.activity_reset_password

    override fun initView() {
        //修改状态栏
        setImmersionBar(true)
        tvTitle.text = getString(R.string.login_reset_password_title)
        needResult = intent.getBooleanExtra("needResult", false)

        // Both fields get the same check, so the next button needs both the phone and the code to
        // be non-empty.
        mNextStepBtn.enableWithEditText(mEtResetPasswordPhone) { hasPhoneAndCode() }
        mNextStepBtn.enableWithEditText(mEtResetPasswordCode) { hasPhoneAndCode() }
        bindClickListeners()
    }

    override fun initPresenter() {
        val me = this
        // Setting `view` to this screen sends the presenter's callbacks back to the overrides
        // below.
        presenter = ResetPasswordPresenter2().apply {
            lifeCycleProvider = me
            view = me
        }
    }

    private fun bindClickListeners() {
        ivBtnLeft.onClick2(this)
        mTvSendVerifyCode.onClick2(this)
        mNextStepBtn.onClick2(this)
        mTvAreaCodeResetPwd.onClick2(this)
    }

    /**
     * Blocks repeat taps while a countdown runs. `enableBtn` undoes this and puts the label back.
     */
    override fun disEnableBtn() {
        mTvSendVerifyCode.isClickable = false
        mTvSendVerifyCode.setTextColor(resources.getColor(R.color._CCCCCC))
    }

    override fun enableBtn() {
        mTvSendVerifyCode.isClickable = true
        mTvSendVerifyCode.text = getString(R.string.login_send_verify_code)
        mTvSendVerifyCode.setTextColor(resources.getColor(R.color._3F83FF))
    }

    override fun showCountNum(num: Long) {
        mTvSendVerifyCode.text = getString(R.string.login_verify_count_down, num.toString())
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.mTvSendVerifyCode -> {
                // Other countries skip the format check and send the trimmed text as it is.
                if(TextUtils.equals("CHINA", countryCode)) {
                    if (!AppUtils.isValidPhoneNo(mEtResetPasswordPhone.text?.trim().toString())) {
                        AppUtils.showShortToast(getString(R.string.login_wrong_phone))
                        return
                    }
                }
                presenter.sendSmsCode(mEtResetPasswordPhone.text?.trim().toString(), countryCode)
                // The countdown starts as soon as the request is sent, without waiting for the
                // result.
                presenter.startCountdown()
            }
            R.id.mNextStepBtn -> {
                if(TextUtils.equals("CHINA", countryCode)) {
                    if (!AppUtils.isValidPhoneNo(mEtResetPasswordPhone.text?.trim().toString())) {
                        AppUtils.showShortToast(getString(R.string.login_wrong_phone))
                        return
                    }
                }
                presenter.submitResetPassword(
                    mEtResetPasswordPhone.text!!.trim().toString(),
                    mEtResetPasswordCode.text!!.trim().toString(),
                    countryCode
                )
            }
            R.id.mTvAreaCodeResetPwd -> {
                // The picker opens only when country info is stored in MMKV. The launch goes
                // through `shakeProofClick`.
                if(!TextUtils.isEmpty(MMKVManager.getCountryInfo())) {
                    mTvAreaCodeResetPwd.shakeProofClick {
                        startActivityForResult<AreaSelectActivity>(areaRequestCode)
                    }
                }
            }
            R.id.ivBtnLeft -> finish()
        }
    }

    override fun onDestroy() {
        // Stops the countdown that the send-code taps started.
        presenter.cancelCountdown()
        super.onDestroy()
    }

    override fun onNextSuccess(resetLocalBean: ResetLocalPasswordBeanOne) {
        // Only "yes" goes to the certificate screen. Any other value, null included, goes to the
        // confirm screen, which is started for a result. Both get the reset token and
        // `needResult`.
        if ("yes" == resetLocalBean.has_fund_account) {
            ResetPasswordCertificateActivity.start(this, resetLocalBean.reset_pwd_token, needResult)
        } else {
            ResetPasswordConfirmActivity.startForResult(this, resetLocalBean.reset_pwd_token, needResult)
        }
    }

    override fun onNextFailed(msg: String) {
        AppUtils.showShortToast(msg)
    }

    private fun hasPhoneAndCode(): Boolean {
        // True only when both fields are non-null and non-empty. Text made only of spaces counts
        // as present.
        return !(mEtResetPasswordPhone.text.isNullOrEmpty() ||
                mEtResetPasswordCode.text.isNullOrEmpty())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results are ignored, so the country stays as it was.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == areaRequestCode) {
                // A missing `"country"` extra leaves both the label and `countryCode` unchanged.
                data?.getParcelableExtra<AreaEntity>("country")?.let {
                    mTvAreaCodeResetPwd.text = it.codeShow
                    countryCode = it.countryCode
                }
            } else if (requestCode == 1024) {
                setResult(Activity.RESULT_OK)
                if (needResult) {
                    finish()
                }
            }
        }
    }

    override fun getTouchCheckViews() = arrayOf<View>(mEtResetPasswordPhone, mEtResetPasswordCode)

    override fun getFocusClearIds() = intArrayOf(R.id.mMrlResetPasswordPhone, R.id.mMrlResetPasswordCode)

    companion object {
        fun start(context: Context) {
            with(Intent(context, ResetPasswordActivity::class.java)) {
                // Starting an activity from a non-Activity context needs `FLAG_ACTIVITY_NEW_TASK`.
                if (context !is Activity) {
                    this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(this)
            }
        }

        // Uses request code 1024, which is the same code `onActivityResult` handles for finished
        // downstream steps.
        fun startForResult(context: Activity, needResult: Boolean) {
            with(Intent(context, ResetPasswordActivity::class.java)) {
                this.putExtra("needResult", needResult)
                context.startActivityForResult(this, 1024)
            }
        }
    }
}
