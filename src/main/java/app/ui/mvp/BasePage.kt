package app.ui.mvp

/**
 * 页面基础接口
 */
interface BasePage {
    /**
     * 每个Fragment在初始化的时候需要处理的任务
     */
    fun initData()

    /**
     * 加载每个Fragment管理的View
     */
    fun initView()

    /**
     * 加载每个Fragment管理的View的数据
     */
    fun loadData()

    /**
     * 通过重写该方法来声明要加载的layout
     */
    fun getLayoutId(): Int
}
