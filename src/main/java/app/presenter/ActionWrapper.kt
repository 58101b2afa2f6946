package app.presenter

// 将 Kotlin 函数包装为 Action0
class ActionWrapper(private val function: () -> Any) : rx.functions.Action0{
    /**
     * The function's return value is discarded, so any method reference can be used as an Action0.
     */
    override fun call() {
        function.invoke()
    }
}
