/*
 * Stand-in for anko-commons 0.10 (org.jetbrains.anko; published on JCenter only, so not served): running
 * a block on a background thread.
 */
package org.jetbrains.anko

import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/** The receiver of a doAsync block; holds the caller weakly. */
class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

private val backgroundExecutor: ExecutorService = Executors.newCachedThreadPool()

/** Runs task on a background thread; a failure goes to exceptionHandler, or stays in the returned Future. */
fun <T> T.doAsync(exceptionHandler: ((Throwable) -> Unit)? = null, task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return backgroundExecutor.submit<Unit> {
        try {
            context.task()
        } catch (failure: Throwable) {
            exceptionHandler?.invoke(failure) ?: throw failure
        }
    }
}
