/*
 * Lets the user turn message reminders on or off. The choice is stored through MMKVManager, and
 * JPush is paused or resumed to match. initView shows the stored state on the switch, and onClick
 * handles every later change. Turning reminders on happens at once. Turning them off goes through
 * a confirm dialog whose buttons decide the final state. Each branch updates the switch, the
 * stored flag and the push service together, so the three stay in step.
 */
package com.brilanor.dxb.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import app.ext.onClick2
import app.presenter.MessageSettingPresenter
import app.ui.dialog.CommonRemindDialog
import cn.jpush.android.api.JPushInterface
import com.brilanor.dxb.R
import com.brilanor.dxb.base.common.BaseApplication
import com.brilanor.dxb.base.ui.activity.BaseMvpActivity
import com.brilanor.dxb.base.utils.MMKVManager
import com.brilanor.dxb.ui.view.MessageSettingView
import kotlinx.android.synthetic.main.activity_message_setting.*

class MessageRemindActivity : BaseMvpActivity<MessageSettingPresenter>(),
    MessageSettingView,
    View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_message_setting
    }

    override fun initView() {

        setImmersionBar(true)

        tvTitle.text = getString(R.string.setting_message_remind_title)

        // The switch starts from the stored flag, so the last choice shows on entry.
        mSbMessageRemind.isChecked = MMKVManager.gutMessageSwitchState()

        setupClickListeners()
    }


    /**
     * 设置控件的点击
     */
    private fun setupClickListeners() {
        ivBtnLeft.onClick2(this)
        mRlMessageRemind.onClick2(this)
    }

    override fun initPresenter() {
        mPresenter = MessageSettingPresenter()
        mPresenter.lifeCycleProvider = this
        mPresenter.view = this
    }

    override fun onClick(v: View) {

        when (v.id) {

            R.id.ivBtnLeft -> {
                finish()
            }

            R.id.mRlMessageRemind -> {
                // The current switch state picks the direction. Checked means the user is
                // switching reminders off, so they are asked first. Unchecked turns reminders back
                // on without asking.
                if (mSbMessageRemind.isChecked) {
                    // The dialog is built once and reused on later clicks.
                    if (null == dialog) {

                        dialog = CommonRemindDialog.CommonRemindBuilder()
                            .setContext(this)
                            .setTitle(getString(R.string.setting_remind_dialog_title))
                            .setContent(getString(R.string.setting_remind_dialog_content))
                            .setCancelText(getString(R.string.setting_remind_dialog_left_button))
                            .setConfirmText(getString(R.string.setting_remind_dialog_right_button))
                            .setListener(object : CommonRemindDialog.CommonRemindListener {
                                override fun onConfirm2() {
                                    mSbMessageRemind.isChecked = true
                                    MMKVManager.putMessageSwitchState(true)
                                }

                                // Cancelling is the only path that disables reminders: the switch,
                                // the stored flag and JPush are all turned off here.
                                override fun onCancel() {
                                    mSbMessageRemind.isChecked = false
                                    MMKVManager.putMessageSwitchState(false)
                                    JPushInterface.stopPush(BaseApplication.appContext)
                                }
                            })
                            .build()
                    }
                    // Stops the same dialog being shown twice on quick repeated clicks.
                    if (!dialog!!.isShowing) {
                        dialog!!.show()
                    }
                } else {
                    // Push is resumed before the switch and stored flag are set, so all three end
                    // up on.
                    JPushInterface.resumePush(BaseApplication.appContext)
                    mSbMessageRemind.isChecked = true
                    MMKVManager.putMessageSwitchState(true)
                }
            }
        }
    }

    override fun onSetSuccess(msg: String) {
    }

    var dialog: CommonRemindDialog? = null

    companion object {

        fun start(context: Context) {
            val intent = Intent(context, MessageRemindActivity::class.java)
            // Starting an activity from a non-activity context, such as the application context,
            // requires FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
