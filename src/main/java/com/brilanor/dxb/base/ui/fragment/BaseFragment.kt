/*
 * Base screen that wraps the subclass layout from getLayoutId in a FrameLayout with layout_unusual
 * stacked on top, and switches the no-content, load-error and bad-network views found by id in the
 * fragment view. The show and hide calls look these up through view, so they do nothing before
 * onCreateView. Data loads once the fragment is visible and its view exists, and isTimeEnabled
 * throttles repeat clicks.
 */
package com.brilanor.dxb.base.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.brilanor.dxb.base.R
import com.trello.rxlifecycle.components.support.RxFragment
import com.gyf.barlibrary.ImmersionBar
import app.ext.setVisible
import app.ui.mvp.BasePage
import app.ui.mvp.LoadingView

abstract class BaseFragment : RxFragment(), LoadingView, BasePage {

    private val MIN_CLICK_INTERVAL: Long = 1000 // 两次操作最小间隔

    private var lastTimeMillis: Long = 0 // 用于屏蔽连续点击事件

    /** 布局填充器  */
    lateinit var mInflater: LayoutInflater

    companion object {
        const val TAG = "BaseFragment"
    }

    /**私有化根布局*/
    private lateinit var frameLayout: FrameLayout

    /** view是否已创建，创建前不分发setUserVisibleHint */
    var isViewCreate = false

    fun getRootFrameLayout(): FrameLayout = frameLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mInflater = inflater

        /** 添加异常状态界面 [frameLayout] -> layout_unusual */
        frameLayout = FrameLayout(context!!)
        // Inflated without a parent, so its own root layout params are dropped; the params set
        // next make it fill the frame.
        val unusualView: View = View.inflate(context, R.layout.layout_unusual, null)
        unusualView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        val rootView: View = inflater.inflate(getLayoutId(), container, false)
        // Added after the content so the status views draw over it.
        frameLayout.addView(rootView)
        frameLayout.addView(unusualView)
        return frameLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set before the visibility check below, because setUserVisibleHint only dispatches once
        // this flag is true.
        isViewCreate = true
        initView()
        // Reassigning the current true value goes through the overridden setter, which now reaches
        // dispatchUserVisibleHint and loadData.
        if (userVisibleHint) {
            userVisibleHint = true // fragment已经处于可见状态但未创建，需要触发数据加载
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initData()
    }

    override fun initData() {}

    open fun isHaveHeadMargin(): Boolean = true

    fun transparentStatusBar(isDarkFont: Boolean) {
        ImmersionBar.with(this)
            .statusBarColor(R.color.transparent)
            .statusBarDarkFont(isDarkFont)
            .init()
    }


    /**
     * A hint that arrives before the view exists is only recorded by the superclass; onViewCreated
     * replays it.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isViewCreate) {
            dispatchUserVisibleHint(isVisibleToUser)
        }
    }

    /**
     * @param isVisibleToUser 是否显示出来了
     */
    private fun dispatchUserVisibleHint(isVisibleToUser: Boolean) {
        /** 可见时加载数据 */
        if (isVisibleToUser) {
            loadData()
            return
        }
    }


    /**
     * Returns true and records the time when more than MIN_CLICK_INTERVAL has passed since the
     * last accepted call; for example, after a call accepted at 0, a call at 600 ms returns false
     * and keeps the old time, and one at 1001 ms returns true.
     */
    val isTimeEnabled: Boolean
        get() {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - lastTimeMillis > MIN_CLICK_INTERVAL) {
                lastTimeMillis = currentTimeMillis
                return true
            }
            return false
        }


    /**
     * loadFinished and loadFailed clear the same three views.
     */
    override fun startLoading() {
        hideBadNetworkView()
        hideNoContentView()
        hideLoadErrorView()
    }

    override fun loadFinished() {
        hideBadNetworkView()
        hideNoContentView()
        hideLoadErrorView()
    }

    override fun loadFailed(msg: String?) {
        hideBadNetworkView()
        hideNoContentView()
        hideLoadErrorView()
    }

    /**
     * 网络问题，显示网络失败界面
     */
    fun showBadNetworkView(listener: View.OnClickListener) {
        // Clears every status view first, so only the bad-network view ends up visible.
        loadFinished()

        view?.findViewById<View>(R.id.badNetworkView)?.setVisible(true)
        view?.findViewById<View>(R.id.badNetworkView)?.setOnClickListener(listener)
    }

    private fun hideBadNetworkView() {
        view?.findViewById<View>(R.id.badNetworkView)?.setVisible(false)
    }

    /**
     * 服务器错误、数据未请求成功，显示数据加载失败界面
     */
    fun showLoadErrorView(tip: String = this.getString(R.string.failed_load_data), listener: View.OnClickListener? = null) {
        loadFinished()
        view?.findViewById<TextView>(R.id.loadErrorText)?.text = tip
        view?.findViewById<View>(R.id.loadErrorView)?.setVisible(true)
        // With no listener, the view keeps whatever click handler it had before.
        listener?.let {
            view?.findViewById<View>(R.id.loadErrorView)?.setOnClickListener(it)
        }
    }

    private fun hideLoadErrorView() {
        view?.findViewById<View>(R.id.loadErrorView)?.setVisible(false)
    }

    /**
     * 服务器正常、请求数据成功，无数据,显示数据为空界面
     * @param tip 提示
     */
    fun showNoContentView(tip: String) {
        loadFinished()
        view?.findViewById<View>(R.id.noContentView)?.setVisible(true)
        view?.findViewById<TextView>(R.id.noContentText)?.text = tip
    }

    private fun hideNoContentView() {
        view?.findViewById<View>(R.id.noContentView)?.setVisible(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
