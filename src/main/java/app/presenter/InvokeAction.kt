/*
 * Adapts a Kotlin lambda to an RxJava Action0, so that call() runs it.
 */
package app.presenter

import rx.functions.Action0

class InvokeAction(private val function: () -> Unit) : Action0 {
    override fun call() {
        function.invoke()
    }
}
