package app.quote.socket

/**
 * 结果回调
 */
interface ResultCallback<T> {
    /**
     * 接收回调
     * @param value T
     */
    fun onReceive(value: T)

    /**
     * 异常回调
     * @param throwable Throwable
     */
    fun onError(throwable: Throwable)
}
