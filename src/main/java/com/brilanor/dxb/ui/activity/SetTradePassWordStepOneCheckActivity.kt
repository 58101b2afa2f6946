/*
 * Checks the user's identity before a trade password is set. The stored phone number is shown
 * masked. The presenter sends an SMS code and drives a countdown on the send label through the
 * view callbacks. The confirm button submits the code and both password fields, and a returned
 * reset token opens the next step. The screen is started for result with request code 1024 and
 * reports RESULT_OK back to its caller when a matching OK result returns.
 */
package com.brilanor.dxb.ui.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import app.ext.enableWithEditText
import app.ext.onClick2
import app.presenter.VerifyCodePresenter
import app.util.AppUtils
import com.brilanor.dxb.R
import com.brilanor.dxb.base.ui.activity.BaseMvpActivity
import com.brilanor.dxb.base.utils.MMKVManager
import com.brilanor.dxb.base.widgets.ExpandableEditText
import kotlinx.android.synthetic.main.activity_set_trade_password_step1.*

class SetTradePassWordStepOneCheckActivity : BaseMvpActivity<VerifyCodePresenter>(), VerifyCodePresenter.VerifyCodeView,
    View.OnClickListener {

    private val inputFields = mutableListOf<ExpandableEditText>()
    // Sent with every SMS and verify request; this default stays unless a non-empty country code
    // is stored.
    private var countryCode = "CHINA"

    override fun getLayoutId(): Int {
        return R.layout.activity_set_trade_password_step1
    }

    override fun initView() {
        setImmersionBar(true)
        tvTitle.text = getString(R.string.id_check)

        val phoneNo = MMKVManager.getPhoneNo()
        // The length check also guarantees that indices 3 to 7 exist for the masking below;
        // without a usable number the screen closes at once.
        if (TextUtils.isEmpty(phoneNo) || phoneNo.length < 11) {
            AppUtils.showShortToast("前置信息获取失败，请重新登录后操作")
            finish()
            return
        }
        if (!TextUtils.isEmpty(MMKVManager.getCountryCode())) {
            countryCode = MMKVManager.getCountryCode()
        }
        val stringBuilder = StringBuilder(phoneNo)
        // Characters at indices 3 to 6 become stars, so 13812345678 is shown as 138****5678.
        stringBuilder.replace(3, 7, "****")
        tv_phone.text = stringBuilder.toString()

        inputFields.apply {
            add(mEtResetNewPassword)
            add(mEtResetConfirm)
            add(mEtVerifyCode)
        }

        setupListeners()
    }

    private fun setupListeners() {
        // Only visible fields are wired to the confirm button's enabling rule, although
        // areInputsFilled checks all three fields regardless of visibility.
        inputFields.forEach { input ->
            if (input.visibility == View.VISIBLE) {
                mConfirmBtn.enableWithEditText(input) { areInputsFilled() }
            }
        }
        ivBtnLeft.onClick2(this)
        mTvSendVerifyCode.onClick2(this)
        mConfirmBtn.onClick2(this)
    }

    private fun areInputsFilled(): Boolean {
        // Whitespace-only text counts as filled here, while onClick trims the values before
        // sending them.
        return mEtResetNewPassword.text?.isNotEmpty() == true &&
                mEtResetConfirm.text?.isNotEmpty() == true &&
                mEtVerifyCode.text?.isNotEmpty() == true
    }

    override fun initPresenter() {
        mPresenter = VerifyCodePresenter()
        mPresenter.lifeCycleProvider = this
        mPresenter.view = this
    }

    override fun onClick(v: View?) {
        v?.let {
            when (it.id) {
                R.id.ivBtnLeft -> {
                    finish()
                }

                R.id.mTvSendVerifyCode -> {
                    mPresenter.sendSmsCode(MMKVManager.getPhoneNo(), countryCode)
                }

                R.id.mConfirmBtn -> {
                    // The verify code goes first, then the confirm field, then the new password,
                    // so the presenter's parameter order decides which value is which.
                    mPresenter.verifyIdentity(
                        MMKVManager.getPhoneNo(),
                        countryCode,
                        mEtVerifyCode.text.toString().trim(),
                        mEtResetConfirm.text.toString().trim(),
                        mEtResetNewPassword.text.toString().trim()
                    )
                }
            }
        }
    }

    // A null token is ignored and the screen stays open.
    override fun onResetTokenReceived(resetToken: String?) {
        resetToken?.let {
            InitTradePassWordActivity.start(this, resetToken)
        }
    }

    override fun showCountNum(countNum: Long) {
        mTvSendVerifyCode.text = getString(R.string.login_verify_count_down, countNum.toString())
    }

    override fun disEnableBtn() {
        mTvSendVerifyCode.isClickable = false
        mTvSendVerifyCode.setTextColor(resources.getColor(R.color._CCCCCC))
    }

    override fun enableBtn() {
        mTvSendVerifyCode.isClickable = true
        mTvSendVerifyCode.text = getString(R.string.login_send_verify_code)
        mTvSendVerifyCode.setTextColor(resources.getColor(R.color._3F83FF))
    }

    override fun sendSmsSuccess(msg: String) {
        AppUtils.showShortToast("验证码发送成功！")
        // The countdown starts only after the presenter reports that the SMS was sent.
        mPresenter.startCountdown()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an OK result for the 1024 request closes this screen and passes OK on to whoever
        // started it.
        if (resultCode == RESULT_OK && requestCode == 1024) {
            setResult(RESULT_OK)
            finish()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        fun start(context: Activity) {
            context.startActivityForResult(
                Intent(context, SetTradePassWordStepOneCheckActivity::class.java),
                1024
            )
        }
    }

    override fun onDestroy() {
        // Stops the countdown started in sendSmsSuccess before the activity is torn down, so it no
        // longer updates this screen's views.
        mPresenter.cancelCountdown()
        super.onDestroy()
    }
}
