/*
 * Shows the about screen: a title, a version line and two clickable views; the back button closes
 * it and the policy row opens a web page.
 */
package com.brilanor.dxb.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View

import com.brilanor.dxb.R
import com.brilanor.dxb.base.ui.activity.BaseActivity

import app.ext.onClick2
import kotlinx.android.synthetic.main.activity_about_us.*

class AboutUsActivity : BaseActivity(), View.OnClickListener {
    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, AboutUsActivity::class.java).apply {
                // A non-Activity context has no task to join, so NEW_TASK is added in that case.
                if (context !is Activity)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_about_us
    }

    private fun bindClickListeners() {
        ivBtnLeft.onClick2(this)
        mRlPolicy.onClick2(this)
    }

    override fun initView() {
        setImmersionBar(true)

        tvTitle.text = getString(R.string.setting_message_about_us)
        // The version is a fixed literal inserted into a format string, not read from the
        // installed package.
        mTvAppVersion.text = getString(R.string.setting_about_app_version, "2.0.1")
        bindClickListeners()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivBtnLeft -> finish()
            R.id.mRlPolicy -> {
                WebActivity.start(this, "隐私政策",
                    "https://web.broker.example/privacyPolicy?source=mobile_app", true)
            }
        }
    }
}
