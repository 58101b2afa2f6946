/*
 * MVP base screen that creates its presenter before the base view setup and routes BaseView2 calls
 * to the status views, a loading dialog and toasts. The retry handlers it installs call loadData
 * again.
 */
package com.brilanor.dxb.base.ui.fragment

import android.os.Bundle
import android.view.View
import app.mvp.BasePresenter
import app.mvp.view.BaseView2
import app.ui.helper.LoadingDialog
import app.util.AppUtils
import com.eightbitlab.rxbus.Bus

abstract class BaseMvpFragment<T : BasePresenter<*>> : BaseFragment(), BaseView2 {

    lateinit var mPresenter: T

    abstract fun initPresenter()

    override fun initData() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs before super, so mPresenter is set before initView and any loadData the base class
        // triggers there.
        initPresenter()
        super.onViewCreated(view, savedInstanceState)
    }

    private var mLoadingDialog: LoadingDialog = LoadingDialog()


    override fun showWaitDialog() {
        mLoadingDialog.showLoading(context!!, 0)
    }

    override fun hideWaitDialog() {
        mLoadingDialog.dismissLoading()
    }

    /**
     * Null or empty messages are ignored instead of toasting.
     */
    override fun showMessage(msg: String?) = if (msg.isNullOrEmpty()) Unit else AppUtils.showShortToast(msg)

    override fun showMessageLong(msg: String?) = if (msg.isNullOrEmpty()) Unit else AppUtils.showLongToast(msg)

    override fun loginInvalid() {
        // The subclass hook runs before the login screen opens.
        doSomethingBeforeLogout()
        AppUtils.gotoLogin(activity!!)
    }

    override fun showLoading() = startLoading()

    override fun showLoadError(msg: String) {
        showLoadErrorView(msg, View.OnClickListener {
            loadData()
        })
    }

    override fun showBadNetwork() {
        showBadNetworkView(listener = View.OnClickListener {
            loadData()
        })
    }

    override fun hideLoading() = loadFinished()

    open fun doSomethingBeforeLogout() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any Bus subscriptions registered under this fragment.
        Bus.unregister(this@BaseMvpFragment)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
