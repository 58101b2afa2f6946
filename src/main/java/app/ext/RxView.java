/*
 * Turns clicks on an Android view into an RxJava 1 Observable of Void: clicks checks the view and
 * wraps it in ClickOnSubscribe, whose call installs a click listener for the subscriber.
 * Subscribing must happen on the main thread, and unsubscribing removes the listener there.
 */
package app.ext;

import android.view.View;

import androidx.annotation.NonNull;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

/**
 * Static helpers that wrap view events as Observable streams of Void.
 */
public class RxView {
    /**
     * Returns its argument unchanged so the check can be used inline; a null value raises
     * NullPointerException with the given message.
     */
    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    public static Observable<Void> clicks(@NonNull View view) {
        checkNotNull(view, "view == null");
        return Observable.create(new ClickOnSubscribe(view));
    }

    public static class ClickOnSubscribe implements Observable.OnSubscribe<Void> {
        public final View view;

        public ClickOnSubscribe(View view) {
            this.view = view;
        }

        @Override
        public void call(final Subscriber<? super Void> subscriber) {
            // Fails with an exception unless the subscription happens on the main thread.
            MainThreadSubscription.verifyMainThread();
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(null);
                    }
                }
            };
            subscriber.add(new MainThreadSubscription() {
                @Override
                public void onUnsubscribe() {
                    view.setOnClickListener(null);
                }
            });
            // The listener is installed before callOnClick so that the synthetic click reaches it
            // and the subscriber gets one item at once.
            view.setOnClickListener(listener);
            // Emit initial value.
            view.callOnClick();
        }
    }
}
