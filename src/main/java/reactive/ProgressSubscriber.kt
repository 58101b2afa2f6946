package reactive

import rx.Subscriber

/**
 * Subscriber to a download's progress: each onNext carries the bytes read so far, onCompleted ends it.
 */
abstract class ProgressSubscriber<T> : Subscriber<T>()
