package app.ui.mvp

/**
 * Loading View
 */
interface LoadingView {
    /**
     * 开始加载同步数据
     */
    fun startLoading()

    /**
     * 加载同步数据结束
     */
    fun loadFinished()

    /**
     * 加载同步数据失败
     */
    fun loadFailed(msg: String?)
}
