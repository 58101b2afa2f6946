/*
 * Abstract MVP activity base that adds a presenter, a loading dialog, event-bus subscriptions and
 * a shared debt dialog to BaseActivity. The subclass creates the presenter in initPresenter before
 * the parent onCreate runs. loadData and the bus subscriptions follow once the layout is built.
 * View callbacks map onto BaseActivity's state views, with retries calling loadData again, and
 * messages become long toasts. Subscriptions and the debt dialog are released in onDestroy.
 */
package com.brilanor.dxb.base.ui.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import app.dialog.SafeTipDialog
import app.mvp.BasePresenter
import app.mvp.view.BaseView2
import app.util.AppUtils
import app.core.base.lib.util.fingerprint.FingerprintHelper
import app.ui.helper.LoadingDialog
import com.brilanor.dxb.base.BaseApp
import com.brilanor.dxb.base.event.NeedFingerCheckEvent
import com.brilanor.dxb.base.event.NotifictionExtrasEvent
import com.brilanor.dxb.base.event.SafeEvent
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import rx.android.schedulers.AndroidSchedulers

/**
 * Activity基类
 *
 */
abstract class BaseMvpActivity<T : BasePresenter<*>> : BaseActivity(), BaseView2, SafeTipDialog.Listener {
    /**
     * lateinit, so reading this or presenter before initPresenter assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mPresenter: T

    /** The same presenter under the name most screens use. */
    var presenter: T
        get() = mPresenter
        set(value) {
            mPresenter = value
        }

    abstract fun initPresenter()

    /*
        Loading对话框
     */
    private lateinit var mLoadingDialog: LoadingDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        // The presenter and dialog are made before super.onCreate because BaseActivity's onCreate
        // already calls initData and initView; loadData and subscriptions wait until the layout
        // exists.
        initPresenter()
        mLoadingDialog = LoadingDialog()
        super.onCreate(savedInstanceState)
        loadData()
        subscribeEvents()
    }

    private fun subscribeEvents() {
        //注册debt Dialog
        Bus.observe<NotifictionExtrasEvent>().observeOn(AndroidSchedulers.mainThread()).subscribe {
            showDebtDialog(it.mount)
        }.apply {
            registerInBus(this@BaseMvpActivity)
        }

        //注册重置登录状态
        Bus.observe<NeedFingerCheckEvent>().subscribe {
            resetLoginStatus()
        }.apply {
            registerInBus(this@BaseMvpActivity)
        }
    }

    /**
     * 需要指纹校验时重置登录状态
     */
    private fun resetLoginStatus() {
        // Only on API 23 or above with fingerprint enabled is the implicit intent started with
        // status set to resetLoginStatus; otherwise the event has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //6.0以上
            if (FingerprintHelper.isFingerprintEnabled()) { //是否开启指纹
                val intent = Intent("com.brilanor.dxb.ui.activity.MainActivity")
                intent.putExtra("status", "resetLoginStatus")
                startActivity(intent)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The dialog is dismissed and cleared only while showing; a hidden one keeps its
        // reference.
        debtDialog?.let {
            if (it.isShowing) {
                it.dismiss()
                debtDialog = null
            }
        }
        Bus.unregister(this)
    }

    /*
        Bad Network
     */
    override fun showBadNetwork() {
        // Tapping the bad-network view retries by calling loadData; showLoadError does the same on
        // the error view.
        showBadNetworkView(View.OnClickListener {
            loadData()
        })
    }

    /*
        showMessage
     */
    override fun showMessage(msg: String?) {
        // Null or empty messages are dropped; showMessageLong behaves identically.
        if (!TextUtils.isEmpty(msg)) {
            msg?.let {
                AppUtils.showLongToast(it)
            }
        }
    }

    override fun hideWaitDialog() {
        mLoadingDialog.dismissLoading()
    }


    override fun showWaitDialog() {
        // This modal dialog is separate from the in-page state views that showLoading and
        // hideLoading drive.
        mLoadingDialog.showLoading(this, 0)
    }

    override fun showLoadError(msg: String) {
        showLoadErrorView(msg, View.OnClickListener {
            loadData()
        })
    }

    /*
         callback after login invalid
      */
    override fun loginInvalid() {
        AppUtils.gotoLogin(this)
    }

    var debtDialog: SafeTipDialog? = null
    fun showDebtDialog(debt: String) {
        // The dialog is built on the current foreground activity, which can differ from this
        // one; later calls reuse it with the new debt value while that activity is alive.
        if (debtDialog?.activity?.let { it.isFinishing || it.isDestroyed } == true) {
            debtDialog = null
        }
        // A new dialog is created only when BaseApp reports a current activity that is not
        // finishing, otherwise nothing is shown; a second event while one exists just updates its
        // text.
        if (debtDialog == null) {
            val activity = BaseApp.getInstance().currentActivity
            if (activity != null && !activity.isFinishing) {
                debtDialog = SafeTipDialog.create(activity, this@BaseMvpActivity, debt)
            }
        } else {
            debtDialog?.updateContent(debt)
        }

        debtDialog?.apply {
            // show is skipped when already visible, so repeated events don't reopen it.
            if (!isShowing) {
                show()
            }
        }
    }

    override fun onConfirm() {
        // The confirm and cancel choices are broadcast as SafeEvent with distinct codes for other
        // subscribers.
        Bus.send(SafeEvent(2))
    }

    override fun onCancel2() {
        Bus.send(SafeEvent(1))
    }

    override fun showLoading() {
        // The presenter's loading hooks reuse the state-view reset rather than mLoadingDialog.
        startLoading()
    }

    override fun hideLoading() {
        loadFinished()
    }

    override fun showMessageLong(msg: String?) {
        if (!TextUtils.isEmpty(msg)) {
            msg?.let {
                AppUtils.showLongToast(it)
            }
        }
    }

}
