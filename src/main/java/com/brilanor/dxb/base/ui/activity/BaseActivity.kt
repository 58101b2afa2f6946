/*
 * Abstract activity base that pins the font scale at 1, runs setup in a fixed order and manages
 * three overlaid state views. onCreate sets the layout, which also stacks layout_unusual over it.
 * It then registers a weak reference with ActivityCollector and calls initData and initView;
 * onDestroy removes that reference. The bad-network, no-content and load-error views live in that
 * overlay. Each of the three show methods first hides all of them through loadFinished, so showing
 * one clears the others.
 */
package com.brilanor.dxb.base.ui.activity

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.ext.setVisible
import app.ui.mvp.BasePage
import app.ui.mvp.LoadingView
import app.util.ActivityCollector
import app.core.base.lib.util.ActivityHelper
import com.brilanor.dxb.base.R
import com.brilanor.dxb.base.common.BaseApplication
import com.trello.rxlifecycle.components.support.RxAppCompatActivity
import com.gyf.barlibrary.ImmersionBar
import java.lang.ref.WeakReference

/**
 * Activity基类
 *
 */
abstract class BaseActivity : RxAppCompatActivity(), BasePage, LoadingView {

    /**
     * Set in onCreate to the reference registered with ActivityCollector, and passed to
     * removeActivity in onDestroy.
     */
    var activityRef: WeakReference<Activity>? = null

    companion object {
        //日志输出标志
        const val TAG: String = "BaseActivity"
    }

    //当前是否已经初始化过immersionBar
    private var immersionBarInited = false

    //获取内容布局
    fun getContentLayout(): FrameLayout {
        // addContentView in addUnusualLayout adds its overlay to this same content container.
        return findViewById<View>(android.R.id.content) as FrameLayout
    }

    override fun attachBaseContext(newBase: Context) {
        //避免App内字体缩放
        val resources = newBase.resources
        val configuration = resources.configuration
        // When the system font scale is, say, 1.3, it is reset to 1 on newBase's own
        // configuration, and the activity is attached to a context built from it, so text sizes
        // ignore the user's setting.
        if (configuration.fontScale != 1f) {
            configuration.fontScale = 1f
            val context = BaseApplication.context.createConfigurationContext(configuration)
            super.attachBaseContext(context)
        } else {
            super.attachBaseContext(newBase)
        }
    }

    /**
     * Time of the last isFastClick call that returned true, in milliseconds; it starts at 0, so
     * the first call passes.
     */
    var lastClickTime = 0L
    //距上次点击超过间隔时返回true并记录本次点击时间
    fun isFastClick(): Boolean {
        val currentClickTime = System.currentTimeMillis()
        // True only when more than clickInterval has passed, and only then is the time recorded;
        // calls at 5000, 5600 and 6100 ms return true, false, true.
        if ((currentClickTime - lastClickTime) > clickInterval) {
            lastClickTime = currentClickTime
            return true
        }
        return false
    }

    override fun getResources(): Resources {
        //避免App内字体缩放
        val resources = super.getResources()
        // Repeats the font-scale pin for resource lookups; when the scale is not 1, a new
        // configuration context is built and its resources are returned for that call.
        if (resources != null) {
            val configuration = resources.configuration
            if (configuration != null && configuration.fontScale != 1f) {
                configuration.fontScale = 1f
                val context = BaseApplication.context.createConfigurationContext(configuration)
                return context.resources
            }
        }
        return resources
    }

    /**
     * Minimum gap in milliseconds used by isFastClick.
     */
    private val clickInterval = 1000L

    override fun initData() {}

    override fun loadData() {}

    open fun addUnusualLayout() {
        // Runs from setContentView(Int), so any layout set that way gets layout_unusual stacked
        // full size over it, with every state view then hidden.
        addContentView(View.inflate(this, R.layout.layout_unusual, null), FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        loadFinished()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // ActivityHelper.init runs before super.onCreate, and setContentView adds the overlay
        // before initData and initView, so those can already find the state views.
        ActivityHelper.init(this)
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        // The same weak reference is kept in activityRef so onDestroy removes this exact entry
        // from ActivityCollector.
        val ref = WeakReference<Activity>(this)
        activityRef = ref
        ActivityCollector.addActivity(ref)
        initData()
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // ImmersionBar is destroyed only if setImmersionBar ran and set immersionBarInited.
        if (immersionBarInited) {
            ImmersionBar.with(this).destroy()
        }
        ActivityCollector.removeActivity(activityRef)
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        addUnusualLayout()
    }

    //显示加载错误视图
    fun showLoadErrorView(tip: String = getString(R.string.failed_load_data), listener: View.OnClickListener? = null) {
        // Hides all state views first, then fills and shows the error view; a null listener leaves
        // any click listener set earlier in place.
        loadFinished()
        findViewById<View>(R.id.loadErrorText)?.let {
            (it as TextView).text = tip
        }
        val loadErrorView = findViewById<View>(R.id.loadErrorView)
        loadErrorView?.let { it.setVisible(true) }

        listener?.let {
            findViewById<View>(R.id.loadErrorView)?.let {
                it.setOnClickListener(listener)
            }
        }
    }

    private fun hideLoadErrorView() {
        val loadErrorView = findViewById<View>(R.id.loadErrorView)
        loadErrorView?.let { it.setVisible(false) }
    }

    //展示无内容占位视图
    fun showNoContent(tip: String) {
        // Same order as the error view: clear the states, set the tip, then show it; no click
        // listener is attached here.
        loadFinished()
        findViewById<View>(R.id.noContentText)?.let {
            (it as TextView).text = tip
        }
        val noContentView = findViewById<View>(R.id.noContentView)
        noContentView?.let { it.setVisible(true) }
    }

    private fun hideNoContentView() {
        val noContentView = findViewById<View>(R.id.noContentView)
        noContentView?.let { it.setVisible(false) }
    }

    //显示坏的网络视图
    fun showBadNetworkView(listener: View.OnClickListener) {
        // Clears the other states, shows the bad-network view and makes a tap on it call listener.
        loadFinished()
        val badNetworkView = findViewById<View>(R.id.badNetworkView)
        badNetworkView?.let {
            badNetworkView.setVisible(true)
        }
        findViewById<View>(R.id.badNetworkView)?.let {
            it.setOnClickListener(listener)
        }
    }

    private fun hideBadNetworkView() {
        val badNetworkView = findViewById<View>(R.id.badNetworkView)
        badNetworkView?.let {
            badNetworkView.setVisible(false)
        }
    }

    /**
     * 初始化沉浸式
     * Init immersion bar.
     */
    fun setImmersionBar(isDarkFont: Boolean) {
        // Flags the bar for cleanup in onDestroy, then makes the status bar transparent with dark
        // or light icons per isDarkFont.
        immersionBarInited = true
        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarColor(R.color.transparent)
                .statusBarDarkFont(isDarkFont).init()
    }

    override fun startLoading() {
        // startLoading, loadFailed and loadFinished each only hide the three state views;
        // loadFailed ignores msg.
        hideBadNetworkView()
        hideNoContentView()
        hideLoadErrorView()
    }

    override fun loadFailed(msg: String?) {
        hideBadNetworkView()
        hideNoContentView()
        hideLoadErrorView()
    }

    override fun loadFinished() {
        hideBadNetworkView()
        hideNoContentView()
        hideLoadErrorView()
    }
}
