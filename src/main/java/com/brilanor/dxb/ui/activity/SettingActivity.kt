/*
 * Shows the settings screen and routes each row tap either to another screen or to a
 * SettingPresenter action. The presenter reports results back through the SettingView callbacks,
 * which update the cache-size label, show toasts, open the update screen or go to login. The
 * activity is passed to the presenter as both its view and its lifecycle provider. The clear-cache
 * confirmation dialog is kept in a field so that it is built once and then reused.
 */
package com.brilanor.dxb.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.brilanor.dxb.BuildConfig
import com.brilanor.dxb.R
import com.brilanor.dxb.base.net.data.AppUpdateBean
import com.brilanor.dxb.base.ui.activity.BaseMvpActivity
import com.brilanor.dxb.base.utils.MMKVManager
import com.brilanor.dxb.ui.view.SettingView
import app.ext.onClick2
import app.ext.shakeProofClick
import app.presenter.SettingPresenter
import app.ui.dialog.CommonRemindDialog
import app.util.AppUtils

/**
 * 设置activity
 */
class SettingActivity : BaseMvpActivity<SettingPresenter>(), SettingView, View.OnClickListener {

    companion object {
        /**
         * A non-Activity context has no task to join, so Android needs FLAG_ACTIVITY_NEW_TASK
         * before startActivity can be called from it.
         */
        fun start(context: Context) {
            val intent = Intent(context, SettingActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    /**
     * Both fields are set on the new presenter so that its later calls to clearCache, checkUpdate
     * and logout can report back to this activity through the SettingView methods.
     */
    override fun initPresenter() {
        presenter = SettingPresenter()
        presenter.lifeCycleProvider = this
        presenter.view = this
    }

    override fun initView() {
        setImmersionBar(true)
        val tvTitle: TextView = findViewById(R.id.tvTitle)
        tvTitle.text = getString(R.string.setting_page_title)
        var versionInfo: String
        // 生产环境只显示版本号
        if ("product" == "product") {
            // The label is the setting_app_version string filled with BuildConfig.VERSION_NAME.
            versionInfo = getString(R.string.setting_app_version, BuildConfig.VERSION_NAME)
            findViewById<RelativeLayout>(R.id.mRlgetleak).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.mRlgetleak).visibility = View.GONE
            versionInfo = getString(
                R.string.setting_about_app_version,
                BuildConfig.VERSION_NAME
            ) + "product"
        }
        findViewById<TextView>(R.id.mTvVersionInfo).text = versionInfo

        initClickListeners()
    }

    /**
     * Every row is registered with this activity as its listener, so all taps arrive in onClick
     * and are told apart by view id.
     */
    private fun initClickListeners() {
        findViewById<ImageView>(R.id.ivBtnLeft).onClick2(this)
        findViewById<RelativeLayout>(R.id.mRlLoginManager).onClick2(this)
        findViewById<RelativeLayout>(R.id.mRlMessageRemind).onClick2(this)
        findViewById<RelativeLayout>(R.id.mRlCheckUpdate).onClick2(this)
        findViewById<RelativeLayout>(R.id.mRlClearCache).onClick2(this)
        findViewById<RelativeLayout>(R.id.mRlAboutUs).onClick2(this)
        findViewById<RelativeLayout>(R.id.mRlLoginOut).onClick2(this)
        findViewById<RelativeLayout>(R.id.mRlChangeTradePassword).onClick2(this)
        findViewById<RelativeLayout>(R.id.mRlMPersonnalInfomanager).onClick2(this)
        findViewById<RelativeLayout>(R.id.mRlgetleak).onClick2(this)
    }

    /**
     * Asks the presenter for the current cache size, which comes back through setCalculateCache.
     */
    override fun loadData() {
        presenter.calculateCache()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivBtnLeft -> finish()
            // Each navigating row runs its action inside that row's shakeProofClick block rather
            // than directly.
            R.id.mRlMessageRemind -> findViewById<RelativeLayout>(R.id.mRlMessageRemind).shakeProofClick {
                MessageRemindActivity.start(this)
            }
            R.id.mRlClearCache -> {
                // The dialog is built on the first tap only and then reused. Confirming calls
                // presenter.clearCache, and its success comes back through cleanCacheSuccess.
                if (remindDialog == null) {
                    remindDialog = CommonRemindDialog.CommonRemindBuilder()
                        .setContext(this)
                        .setTitle(getString(R.string.setting_remind_dialog_title))
                        .setContent(getString(R.string.setting_clear_cache_dialog_content))
                        .setCancelText(getString(R.string.sell_out_cancel))
                        .setConfirmText(getString(R.string.sell_out_confirm))
                        .setListener(object : CommonRemindDialog.CommonRemindListener {
                            override fun onConfirm2() {
                                presenter.clearCache()
                            }

                            override fun onCancel() {

                            }
                        })
                        .build()
                }
                // The isShowing check stops a second tap from calling show on a dialog that is
                // already visible.
                if (!remindDialog!!.isShowing) {
                    remindDialog!!.show()
                }
            }

            R.id.mRlCheckUpdate -> // app更新
            {
                findViewById<RelativeLayout>(R.id.mRlCheckUpdate).shakeProofClick {
                    presenter.checkUpdate()
                }
            }
            R.id.mRlAboutUs -> findViewById<RelativeLayout>(R.id.mRlAboutUs).shakeProofClick {
                AboutUsActivity.start(this)
            } // 关于我们
            R.id.mRlLoginOut -> // 退出登录
            {
                findViewById<RelativeLayout>(R.id.mRlLoginOut).shakeProofClick {
                    presenter.logout()
                }
            }
            R.id.mRlLoginManager -> {
                findViewById<RelativeLayout>(R.id.mRlLoginManager).shakeProofClick {
                    LoginManagerActivity.start(this)
                }
            }
            R.id.mRlChangeTradePassword -> findViewById<RelativeLayout>(R.id.mRlChangeTradePassword).shakeProofClick {
                // 修改交易密码
                if (MMKVManager.needOpenAccount() || MMKVManager.needQueryAccount()) {
                    AppUtils.showShortToast("\u8bf7\u5148\u5b8c\u6210\u5f00\u6237\uff0c\u518d\u5c1d\u8bd5")
                } else {
                    ChangeTradePasswordActivity.start(this)
                }

            }

            // Opens WebActivity with the personal-info title and a fixed web page.
            R.id.mRlMPersonnalInfomanager -> findViewById<RelativeLayout>(R.id.mRlMPersonnalInfomanager).shakeProofClick {
                // 修改个人信息
                WebActivity.start(
                    this,
                    getString(R.string.setting_message_personal_info),
                    "https://h5.example/index.html#/h5/userInfoModify",
                    true
                )
            }
        }
    }

    /**
     * The size is placed into the setting_cache_size format string as a Double.
     */
    override fun setCalculateCache(cacheSize: Double) {
        findViewById<TextView>(R.id.mTvCacheSize).text =
            getString(R.string.setting_cache_size, cacheSize)
    }

    override fun cleanCacheSuccess() {
        // The label is set straight to 0.00 instead of calling calculateCache again.
        findViewById<TextView>(R.id.mTvCacheSize).text =
            getString(R.string.setting_cache_size, 0.00)
        AppUtils.showShortToast(getString(R.string.setting_message_clear_cache_success))
    }

    /**
     * Login is opened on success and on failure alike, so the user always leaves settings after a
     * logout attempt.
     */
    override fun logoutSuccess() {
        navigateToLogin()
    }

    override fun logoutFailed() {
        navigateToLogin()
    }

    /**
     * "O" opens UIAppUpdate with false and "F" opens it with true. "N" shows a toast, and any
     * other value produces no visible result.
     */
    override fun checkUpdateSuccess(appUpdateBean: AppUpdateBean) {
        // O: 可选更新, F: 强制更新, N: 无需更新
        when (appUpdateBean.appUpdateType) {
            "O" -> {
                UIAppUpdate.start(this, false, appUpdateBean)
            }
            "F" -> {
                UIAppUpdate.start(this, true, appUpdateBean)
            }
            "N" -> {
                AppUtils.showShortToast(getString(R.string.setting_app_update_none))
            }
        }
    }

    override fun checkUpdateFailed(msg: String) {
        AppUtils.showShortToast(msg)
    }

    /**
     * The reminder status label is refreshed on each resume, so a change made in
     * MessageRemindActivity shows up when the user returns.
     */
    override fun onResume() {
        super.onResume()
        findViewById<TextView>(R.id.mTvMessageRemindStatus).text =
            if (MMKVManager.gutMessageSwitchState()) {
                getString(R.string.setting_dialog_remind_open)
            } else {
                getString(R.string.setting_dialog_remind_close)
            }
    }

    /**
     * Calling finish after starting login removes this screen from the back stack.
     */
    private fun navigateToLogin() {
        LoginActivityNew.start(this)
        finish()
    }

    /**
     * Stays null until the first clear-cache tap and then holds the same dialog for the rest of
     * the activity's life.
     */
    private var remindDialog: CommonRemindDialog? = null
}
