/*
 * Collects an SMS-style verification code to finish a binding for the stored phone number.
 * initView focuses the code field and forces the keyboard open, and loadData starts the resend
 * countdown at once. When the code field reports it is full, the code and country code go to
 * submitBind. On success the activity posts LoginSuccessEvent and closes; on failure it shows a
 * reusable dialog. The presenter drives the countdown views through showCountNum,
 * showCountDownContent and showButton.
 */
package com.brilanor.dxb.ui.activity

import android.content.Context
import android.view.View
import android.view.WindowManager

import com.brilanor.dxb.R
import com.brilanor.dxb.base.ui.activity.BaseMvpActivity
import com.brilanor.dxb.base.utils.MMKVManager
import com.brilanor.dxb.event.LoginSuccessEvent
import com.brilanor.dxb.ui.view.SecurityVerifyView
import com.brilanor.dxb.widgets.CodeEditText

import app.ui.dialog.CommonRemindDialog
import app.presenter.SecurityVerifyPresenter
import app.ext.onClick
import app.ext.setVisible
import app.util.AppUtils
import com.eightbitlab.rxbus.Bus
import kotlinx.android.synthetic.main.activity_security_verify.*

/**
 * 安全验证
 */
class SecurityVerifyActivity :BaseMvpActivity<SecurityVerifyPresenter>(),SecurityVerifyView,View.OnClickListener,
    CodeEditText.OnTextFinishListener {

    // Kept when no countryCode extra is passed; sent with both resend and submit requests.
    private var countryCode:String = "CHINA"
    // Created on the first failure and reused afterwards, so repeated failures update one dialog
    // instead of stacking new ones.
    private var dialog:CommonRemindDialog? = null
    companion object{
        fun start(context: Context, countryCode: String) {
            val intent = android.content.Intent(context, SecurityVerifyActivity::class.java)
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
            // because there is no current task to join.
            if (context !is android.app.Activity) {
                intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("countryCode",countryCode)
            context.startActivity(intent)
        }
    }

    /**
     * 绑定成功
     */
    override fun bindSuccess(result:String) {
        AppUtils.showShortToast(result)
        // Posted on the bus before finishing, so subscribers learn of the successful bind.
        Bus.send(LoginSuccessEvent())
        finish()
    }

    /**
     * 绑定失败
     */
    override fun bindFailed(result: String) {
        //弹窗告诉用户绑定失败
        if(dialog == null) {
            dialog = CommonRemindDialog.CommonRemindBuilder()
                .setContext(this)
                .setTitle(getString(R.string.setting_dialog_remind_title))
                .setContent(result)
                .setConfirmText(getString(R.string.sell_out_confirm))
                .setSingleButton()
                .setListener(object : CommonRemindDialog.CommonRemindListener {
                    override fun onConfirm2() {
                        // Clearing the input lets the user type a new code, which submits again
                        // once it is complete.
                        mEtCode.setText("")
                    }

                    override fun onCancel() {

                    }

                }).build()
        }else{
            dialog?.setContent(result)
        }
        // Avoids calling show on a dialog that is already visible when failures arrive in a row.
        if(dialog?.isShowing == false) {
            dialog?.show()
        }
    }

    override fun initView() {
        setImmersionBar(true)
        if(intent.hasExtra("countryCode")) {
            countryCode = intent.getStringExtra("countryCode")!!
        }
        initListeners()
        mEtCode!!.requestFocus()
        // Together with requestFocus, keeps the soft keyboard open so the code can be typed
        // straight away.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    /**
     * 初始化点击事件监听
     */
    private fun initListeners() {
        mVerifyCloseImage!!.onClick(this)
        mEtCode!!.setOnTextFinishListener(this)
        mBtnRecapture!!.onClick(this)
    }

    override fun initPresenter() {
        presenter = SecurityVerifyPresenter()
        presenter.lifeCycleProvider = this
        presenter.view = this
    }

    override fun loadData() {
        presenter.startCountDown()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_security_verify
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.mVerifyCloseImage -> {
                // The keyboard is hidden before finishing so it does not stay open over the
                // previous screen.
                AppUtils.hideKeyboard(this)
                finish()
            }
            R.id.mBtnRecapture -> {
                // Re-sends the code to the phone number stored in MMKVManager, then restarts the
                // countdown, which hides this button again.
                presenter.sendVerifyCode(MMKVManager.getPhoneNo(),countryCode)//发送验证码
                //开始倒计时
                presenter.startCountDown()
            }
        }
    }

    override fun onDestroy() {
        // Cancels the countdown started in loadData or on resend before the activity is torn down.
        presenter.cancelCountDown()
        super.onDestroy()
    }

    /** 显示按钮View */
    override fun showButton() {
        mTvRecaptureCountDown!!.setVisible(false)
        // showButton and showCountDownContent are mirror images: exactly one of the button and the
        // countdown text is visible.
        mBtnRecapture!!.setVisible(true)
    }

    /** 显示 获取验证码的倒计时 View */
    override fun showCountDownContent() {
        mBtnRecapture!!.setVisible(false)
        mTvRecaptureCountDown!!.setVisible(true)
    }

    /** 获取剩余的倒计时数字 */
    override fun showCountNum(num: Long) {
        mTvRecaptureCountDown!!.text =
            getString(R.string.login_verify_recapture_count_down, num.toString())
    }

    /** 输入验证码自动提交 */
    override fun onTextFinish(sequence: CharSequence?, index: Int) {
        // The index argument is not used; only the full sequence is submitted.
        presenter.submitBind(sequence.toString(),countryCode)
    }
}
