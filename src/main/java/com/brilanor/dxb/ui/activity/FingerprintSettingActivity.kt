/*
 * Lets the user turn fingerprint login on or off, showing the flag stored in MMKVManager on a
 * switch and a reminder text. The flag is read again on every resume, so changes made on other
 * screens appear on return. Turning on opens FingerprintActivity, and turning off asks for
 * confirmation before calling the presenter's logout. The presenter callbacks save the token and
 * flag and redraw the switch, and an OpenFingerprintEvent makes the presenter query user info.
 */
package com.brilanor.dxb.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.RequiresApi

import com.brilanor.dxb.R
import com.brilanor.dxb.base.ui.activity.BaseMvpActivity
import com.brilanor.dxb.base.utils.MMKVManager
import com.brilanor.dxb.event.OpenFingerprintEvent
import com.brilanor.dxb.widgets.SwitchButton

import app.ext.onClick2
import app.ext.setVisible
import app.util.AppUtils
import app.core.base.lib.util.fingerprint.FingerprintHelper
import app.ui.dialog.CommonRemindDialog
import app.presenter.SmsView
import app.presenter.UserSessionPresenter

import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus

class FingerprintSettingActivity : BaseMvpActivity<UserSessionPresenter>(), SmsView, View.OnClickListener {

    /**
     * Built on the first tap that turns the switch off, then reused, so the listener is attached
     * only once.
     */
    private var dialog: CommonRemindDialog? = null


    private fun observeFingerprintEvent() {
        // Each OpenFingerprintEvent on the bus asks the presenter for user info, and registerInBus
        // ties the subscription to this activity.
        Bus.observe<OpenFingerprintEvent>()
                .subscribe {
                        presenter.queryUserInfo()
                }
            .registerInBus(this)
    }

    private fun bindClickListeners() {
        findViewById<ImageView>(R.id.ivBtnLeft).onClick2(this)
        findViewById<RelativeLayout>(R.id.mRlFingerPrintSwitch).onClick2(this)
    }

    /**
     * The reminder text is visible only while the switch is off, because it reads the switch back
     * after setting it.
     */
    private fun updateSwitchState(isChecked: Boolean) {
        findViewById<SwitchButton>(R.id.mSbFingerPrint).isChecked = isChecked
        findViewById<TextView>(R.id.mTvSwitchRemind).setVisible(!findViewById<SwitchButton>(R.id.mSbFingerPrint).isChecked)
    }

    /**
     * On success, the token is saved and the open flag set to true, and the switch is checked so
     * the reminder hides.
     */
    override fun showSmsCode(token: String) {
        MMKVManager.setFingerprintToken(token)
        updateSwitchState(true)
        MMKVManager.setOpenFingerprint(true)
        AppUtils.showShortToast("指纹登录已开启！")
    }

    /**
     * Clears the open flag and unchecks the switch, leaving any saved token as it is.
     */
    override fun showSmsError() {
        updateSwitchState(false)
        MMKVManager.setOpenFingerprint(false)
        AppUtils.showShortToast("指纹登录已关闭！")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_fingerprint_setting
    }

    /**
     * Makes this activity the presenter's view and lifecycle provider, which is how the SmsView
     * methods above get called.
     */
    override fun initPresenter() {
        presenter = UserSessionPresenter()
        presenter.lifeCycleProvider = this
        presenter.view = this
    }

    override fun initView() {
        setImmersionBar(true)
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.setting_finger_print_setting)
        // The starting state comes from the stored flag only, not from a hardware check.
        updateSwitchState(MMKVManager.isOpenFingerprint())
        bindClickListeners()
        observeFingerprintEvent()
    }

    /**
     * A tap never flips the switch itself; it branches on the current checked state.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivBtnLeft -> {
                finish()
            }
            R.id.mRlFingerPrintSwitch -> {
                val fingerprintType = FingerprintHelper.getFingerprintType()
                // 0 means there is no fingerprint data to use
                if (fingerprintType == 0) {
                    AppUtils.showShortToast(getString(R.string.login_finger_print_has_no_data))
                    return
                }
                // A checked switch means fingerprint login is on, so this tap is a request to turn
                // it off and needs confirmation.
                if (findViewById<SwitchButton>(R.id.mSbFingerPrint).isChecked) {
                    if (null == dialog) {
                        dialog = CommonRemindDialog.CommonRemindBuilder()
                            .setContext(this)
                            .setTitle(getString(R.string.setting_remind_dialog_title))
                            .setContent(getString(R.string.setting_close_finger_print_remind))
                            .setCancelText(getString(R.string.sell_out_cancel))
                            .setConfirmText(getString(R.string.setting_close_finger_print))
                            .setListener(object : CommonRemindDialog.CommonRemindListener {
                                override fun onConfirm2() {
                                    presenter.logout()
                                }

                                override fun onCancel() {

                                }
                            })
                            .build()
                    }
                    // Keeps the dialog from being shown twice when the row is tapped again while
                    // it is open.
                    if (!dialog!!.isShowing) {
                        dialog!!.show()
                    }
                } else {
                    // Enabling happens on FingerprintActivity, and onResume reloads the stored
                    // flag when the user comes back.
                    FingerprintActivity.start(this, 0)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        updateSwitchState(MMKVManager.isOpenFingerprint())
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, FingerprintSettingActivity::class.java)
            // A context that is not an Activity has no task to start into, so NEW_TASK is added
            // only in that case.
            context.startActivity(intent.apply { if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) })
        }
    }
}
