// Stand-in for eightbitlab rxbus (com.eightbitlab:rxbus): not served (JitPack only).
// An RxJava 1 event bus: one subject that every event goes through, and the subscriptions each
// owner registered, so the owner can drop them all at once.
package com.eightbitlab.rxbus

import rx.Observable
import rx.Subscription
import rx.subjects.PublishSubject
import rx.subscriptions.CompositeSubscription

object Bus {

    private val subject = PublishSubject.create<Any>().toSerialized()
    private val subscriptions = HashMap<Any, CompositeSubscription>()

    @PublishedApi
    internal val events: Observable<Any> = subject

    fun send(event: Any) {
        subject.onNext(event)
    }

    /** The events of type [T] sent from now on. */
    inline fun <reified T : Any> observe(): Observable<T> = events.ofType(T::class.java)

    /** Unsubscribes everything registered for [owner]. */
    fun unregister(owner: Any) {
        val owned = synchronized(subscriptions) { subscriptions.remove(owner) }
        owned?.unsubscribe()
    }

    internal fun register(owner: Any, subscription: Subscription) {
        synchronized(subscriptions) { subscriptions.getOrPut(owner) { CompositeSubscription() } }
            .add(subscription)
    }
}

/** Keeps this subscription until [Bus.unregister] is called for [owner]. */
fun Subscription.registerInBus(owner: Any) {
    Bus.register(owner, this)
}
