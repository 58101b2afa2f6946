/*
 * Collects a six-digit trade password in a code input and submits it through the presenter. The
 * submit button is enabled only while exactly six characters are entered. The text reported on
 * finish is what gets sent. On success, a single-button dialog explains the password's use.
 * Confirming that dialog sets the stored hsLogin flag and posts an event, or shows a failure
 * toast, depending on how the screen was started and on the returned status. On failure, a
 * reusable dialog offers to open customer service. The fromCheck extra, set only by
 * startFromCheck, also makes leaving the screen clear the app login flag and open the login page.
 */
package com.brilanor.dxb.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.WindowManager
import com.eightbitlab.rxbus.Bus
import app.presenter.TradePasswordPresenter2
import app.ext.onClick2
import app.ui.dialog.CommonRemindDialog
import app.util.AppUtils
import com.brilanor.dxb.R
import com.brilanor.dxb.base.net.data.InitTradePasswordBean
import com.brilanor.dxb.base.ui.activity.BaseMvpActivity
import com.brilanor.dxb.base.utils.MMKVManager
import com.brilanor.dxb.event.LoginSuccessEvent
import com.brilanor.dxb.event.NeedRefreshPositionListEvent
import com.brilanor.dxb.ui.view.TradePasswordView
import com.brilanor.dxb.widgets.CodeEditText
import kotlinx.android.synthetic.main.activity_set_trade_password.*

class SetTradePasswordActivity : BaseMvpActivity<TradePasswordPresenter2>(), TradePasswordView, View.OnClickListener,
    CodeEditText.OnTextFinishListener, CodeEditText.OnTextChangeListener {
    // Read once from the intent in initView; it only chooses which explanatory text is shown.
    private var isNewUser = false
    // True only when the screen is opened through startFromCheck; it changes both the success
    // handling and what leaving the screen does.
    private var fromCheck = false

    override fun getLayoutId(): Int {
        return R.layout.activity_set_trade_password
    }

    // Left empty because the screen loads nothing before the user submits.
    override fun loadData() {
    }

    override fun initView() {
        setImmersionBar(true)
        tvTitle.text = getString(R.string.set_trade_password_title)
        fromCheck = intent.getBooleanExtra("fromCheck", false)
        isNewUser = intent.getBooleanExtra("isNewUser", false)
        if (isNewUser) mTvContent.text = getString(R.string.login_set_trade_password) else mTvContent.text =
            getString(R.string.login_set_trade_password_old_user)
        setupViews()
        mEtSetPasswordCode.requestFocus()
        // Together with the focus request, this shows the keyboard as soon as the screen opens, so
        // typing can start at once.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    override fun initPresenter() {
        mPresenter = TradePasswordPresenter2()
        mPresenter.lifeCycleProvider = this
        mPresenter.view = this
    }

    private fun setupViews() {
        ivBtnLeft.onClick2(this)
        mEtSetPasswordCode.setOnTextFinishListener(this)
        mEtSetPasswordCode.setOnTextChangeListener(this)
        mSubmitBtn.onClick2(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivBtnLeft -> {
                exitToLogin()
            }
            R.id.mSubmitBtn -> {
                mPresenter.submitPassword(password)
            }
        }
    }

    // Holds the text from the latest onTextFinish call and is the value submit sends; later edits
    // do not reset it.
    private lateinit var password: String
    override fun onTextFinish(text: CharSequence?, index: Int) {
        password = text.toString()
    }

    override fun onPasswordTextChanged(text: CharSequence?, index: Int) {
        // Counts characters, so the button turns off again as soon as a digit is deleted: 5
        // characters give false and 6 give true.
        mSubmitBtn.isEnabled = text?.length == 6
    }

    override fun setPasswordSuccess(result: InitTradePasswordBean) {
        showHsLoginDialog(result)
    }

    private fun showHsLoginDialog(bean: InitTradePasswordBean) {
        CommonRemindDialog.CommonRemindBuilder()
            .setContext(this)
            .setTitle(getString(R.string.setting_remind_dialog_title))
            .setContent("该交易密码可用于交易宝登录。")
            .setConfirmText(getString(R.string.dy_ipo_pur_tip_dialog_button_text))
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .setSingleButton()
            .setListener(object : CommonRemindDialog.CommonRemindListener {
                override fun onConfirm2() {
                    // On the check path the hsLogin flag is set without looking at hsLoginStatus,
                    // and only the position list is asked to refresh.
                    if (fromCheck) {
                        MMKVManager.setHsLogin(true)
                        Bus.send(NeedRefreshPositionListEvent())
                    } else {
                        // Otherwise only the exact string yes counts as success; any other value,
                        // including null, shows the failure toast instead of setting the flag.
                        if ("yes" == bean.hsLoginStatus) {
                            MMKVManager.setHsLogin(true);
                            Bus.send(LoginSuccessEvent())
                        } else {
                            //交易宝登录失败
                            AppUtils.showShortToast("登录失败！")
                        }
                    }
                    // The screen closes after confirm whatever the outcome.
                    finish()
                }

                override fun onCancel() {
                }
            })
            .build()
            .show()
    }

    // Created lazily on the first failure in showContactServiceDialog.
    private var tipDialog: CommonRemindDialog? = null
    override fun setpwdFaild() {
        showContactServiceDialog()
    }

    private fun showContactServiceDialog() {
        // The dialog is built once and kept, so repeated failures reuse the same instance and its
        // listener.
        if (tipDialog == null) {
            tipDialog = CommonRemindDialog.CommonRemindBuilder()
                .setContext(this)
                .setTitle(getString(R.string.dy_ipo_pur_tip_dialog_title))
                .setContent(getString(R.string.common_system_error))
                .setCancelText(getString(R.string.dy_ipo_pur_tip_dialog_button_text))
                .setConfirmText(getString(R.string.contact_custorm_service))
                .setListener(object : CommonRemindDialog.CommonRemindListener {
                    override fun onConfirm2() {
                        WebActivity.start(
                            this@SetTradePasswordActivity,
                            "联系客服",
                            "https://h5.service.example/index.html#/customerService",
                            true,
                        )
                    }

                    override fun onCancel() {
                    }
                })
                .build()
        }
        tipDialog?.setCanceledOnTouchOutside(true)
        // Skips show when the dialog is already on screen.
        if (!tipDialog!!.isShowing) {
            tipDialog!!.show()
        }
    }

    private fun exitToLogin() {
        // Only the check path clears the app login flag and sends the user to the login screen;
        // otherwise the screen just closes.
        if (fromCheck) {
            MMKVManager.setAppLogin(false)
            LoginActivityNew.launch(this@SetTradePasswordActivity)
        }
        finish()
    }

    // Back takes the same exit path as the title bar's left button instead of the default finish.
    override fun onBackPressed() {
        exitToLogin()
    }

    companion object {
        fun start(
            context: Context,
            isNewUser: Boolean,
        ) {
            val intent = Intent(context, SetTradePasswordActivity::class.java)
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("isNewUser", isNewUser)
            context.startActivity(intent)
        }

        /**
         * Same as start, but it also sets fromCheck, which switches the success handling and the
         * exit behaviour.
         */
        fun startFromCheck(
            context: Context,
            isNewUser: Boolean,
        ) {
            val intent = Intent(context, SetTradePasswordActivity::class.java)
            if (context !is Activity)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("isNewUser", isNewUser)
            intent.putExtra("fromCheck", true)
            context.startActivity(intent)
        }
    }
}
