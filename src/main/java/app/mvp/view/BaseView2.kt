package app.mvp.view

/**
 * 视图基类
 */
interface BaseView2 {
    /**
     * 显示loading框
     */
    fun showLoading()

    /**
     * 隐藏loading
     */
    fun hideLoading()

    /**
     * 显示toast信息
     *
     * @param msg
     */
    fun showMessage(msg: String?)

    /**
     * 显示toast信息
     *
     * @param msg
     */
    fun showMessageLong(msg: String?)

    /**
     * 显示网络错误
     */
    // 定义一个showBadNetwork方法用于显示网络错误信息
    fun showBadNetwork()

    /**
     * 显示加载错误
     *
     */
    // 显示加载错误的方法
    fun showLoadError(msg: String)

    /**
     * 登录失效处理
     */
    // 显示登录失效提示的抽象方法
    fun loginInvalid()

    /**
     * 显示等待dialog
     */
    // 定义一个等待对话框的显示方法
    fun showWaitDialog()


    /**
     * 隐藏等待dialog
     */
    // 隐藏等待对话框的方法
    fun hideWaitDialog()
}
