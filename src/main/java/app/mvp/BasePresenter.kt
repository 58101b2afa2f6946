package app.mvp

import android.content.Context
import app.mvp.view.BaseView2
import app.util.AppUtils
import app.util.NetworkInfo
import com.brilanor.dxb.base.common.BaseApplication
import com.trello.rxlifecycle.LifecycleProvider

/**
 * Presenter基类
 */
open class BasePresenter<T : BaseView2> {

    /**
     * Must be assigned before any method here runs, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var view: T

    // 生命周期接入，自动解除订阅
    lateinit var lifeCycleProvider: LifecycleProvider<*>

    // the same view and provider under the names some presenters use
    val mView: T get() = view

    val mLifecycleProvider: LifecycleProvider<*> get() = lifeCycleProvider

    var lifecycleProvider: LifecycleProvider<*>
        get() = lifeCycleProvider
        set(value) {
            lifeCycleProvider = value
        }

    /**
     * Called when the presenter's screen is done with it; a presenter that holds more overrides it.
     */
    open fun release() {
    }

    /**
     * 检查网络状况
     * 有网返回true
     * 无网调用 showBadNetwork 返回false
     */
    fun checkNetworkAndShowError(): Boolean {
        val mContext = BaseApplication.appContext
        if (NetworkInfo.isConnected(mContext)) {
            return true
        }
        view.showBadNetwork()
        return false
    }

    /**
     * 检查网络状况，无网时提示并返回false
     */
    fun checkNetwork(): Boolean {
        val mContext: Context = BaseApplication.appContext
        if (NetworkInfo.isConnected(mContext)) {
            return true
        }
        AppUtils.showShortToast("请检查网络")
        return false
    }

}
