/*
 * Login-settings screen with a fingerprint entry and a change-login-password entry. The
 * fingerprint row is shown only on API 23 and above, and only when FingerprintHelper reports a
 * status of zero or more. Its status label is refreshed from MMKVManager on every resume. Tapping
 * change password asks the presenter whether an initial password exists, and the answer arrives in
 * getDataSuccess. That callback either shows a non-dismissable dialog leading to
 * SetPasswordConfirmActivity or opens ChangeLoginPasswordActivity.
 */
package com.brilanor.dxb.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import com.brilanor.dxb.R
import com.brilanor.dxb.base.ui.activity.BaseMvpActivity
import com.brilanor.dxb.base.utils.MMKVManager
import com.brilanor.dxb.ui.view.LoginManagerView
import app.ext.onClick2
import app.ext.otherwise
import app.ext.setVisible
import app.ext.shakeProofClick
import app.ext.yes
import app.core.base.lib.util.fingerprint.FingerprintHelper
import app.ui.dialog.CommonRemindDialog
import app.presenter.LoginManagerPresenter
import kotlinx.android.synthetic.main.activity_login_manager.*

class LoginManagerActivity : BaseMvpActivity<LoginManagerPresenter>(), LoginManagerView,
    View.OnClickListener {

    override fun getLayoutId(): Int = R.layout.activity_login_manager

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, LoginManagerActivity::class.java)
            // Starting an activity from a non-Activity context, such as the application context,
            // requires FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private fun setupClickListeners() {
        ivBtnLeft.onClick2(this)
        mRlFingerPrint.onClick2(this)
        mRlChangeLoginPassword.onClick2(this)
    }

    private fun showSetPasswordDialog() {
        // Back presses and outside touches cannot dismiss this dialog, so the user leaves it only
        // through confirm or cancel; cancel keeps this screen open.
        CommonRemindDialog.CommonRemindBuilder()
            .setContext(this)
            .setTitle(getString(R.string.set_origin_pwd_plz))
            .setContent(getString(R.string.not_set_origin_pwd_yet))
            .setConfirmText(getString(R.string.set_pwd))
            .setCancelText(getString(R.string.sell_out_cancel))
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .setListener(object :
                CommonRemindDialog.CommonRemindListener {
                override fun onConfirm2() {
                    SetPasswordConfirmActivity.start(this@LoginManagerActivity)
                    // Closes this screen after launching password setup, so it is not left in the
                    // back stack.
                    finish()
                }

                override fun onCancel() {
                }
            }
            )
            .build()
            .show()
    }


    // Result of mPresenter.checkLocalPwdSetting, triggered by the change-password click. This
    // screen is finished right away on the change path, and on the set path only after the dialog
    // is confirmed.
    override fun getDataSuccess(needSetPSW: Boolean) {
        if (needSetPSW) {
            showSetPasswordDialog()
        } else {
            ChangeLoginPasswordActivity.start(this)
            finish()
        }
    }

    override fun initData() {
        // FingerprintHelper is used only on API 23 (M) and above, both here and in initView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintHelper.getInstance()
                .init(this)
        }
    }

    override fun initView() {
        setImmersionBar(true)
        tvTitle.text = getString(R.string.setting_message_login_manager)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A status below zero hides the row, and any status of 0 or more shows it.
            mRlFingerPrint.setVisible(FingerprintHelper.getFingerprintStatus() >= 0)
        } else {
            mRlFingerPrint.setVisible(false)
        }
        setupClickListeners()
    }

    override fun initPresenter() {
        mPresenter = LoginManagerPresenter()
        mPresenter.lifeCycleProvider = this
        mPresenter.view = this
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivBtnLeft -> finish()
            R.id.mRlFingerPrint -> mRlFingerPrint.shakeProofClick {
                FingerprintSettingActivity.start(this@LoginManagerActivity)
            }
            R.id.mRlChangeLoginPassword ->
                mRlChangeLoginPassword.shakeProofClick {

                // 先验证initPSW状态，决定下面的操作
                mPresenter.checkLocalPwdSetting()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        with(mTvFingerPrintStatus) {
            // Updates the label only while it is visible. Because this runs on every resume, the
            // label also reflects changes made in FingerprintSettingActivity once the user
            // returns.
            if (visibility == View.VISIBLE) {
                // yes/otherwise choose the open or closed text from the stored fingerprint flag.
                text = MMKVManager.isOpenFingerprint().yes {
                    getString(R.string.setting_dialog_remind_open)
                }.otherwise {
                    getString(R.string.setting_dialog_remind_close)
                }
            }
        }
    }
}
