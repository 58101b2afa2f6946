package app.ext;

import android.view.View;

import androidx.annotation.NonNull;

import l.h_2;
import l.n_2;
import l.p.b_2;

/**
 * Static helpers that wrap view events as h_2 streams of Void.
 */
public class RxView {
    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    public static h_2<Void> clicks(@NonNull View view) {
        checkNotNull(view, "view == null");
        return h_2.F0(new ClickOnSubscribe(view));
    }

    /**
     * Subscribes a click listener for each subscriber; only one listener per view is kept, so a
     * second subscription replaces the first.
     */
    public static class ClickOnSubscribe implements h_2.a_2<Void> {
        public final View view;

        public ClickOnSubscribe(View view) {
            this.view = view;
        }

        @Override
        public void call(final n_2<? super Void> subscriber) {
            b_2.b();
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks after unsubscribe are dropped rather than delivered.
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(null);
                    }
                }
            };
            // On unsubscribe the listener is cleared, so the view keeps no reference to the
            // subscriber.
            subscriber.add(new b_2() {
                @Override
                public void a() {
                    view.setOnClickListener(null);
                }
            });
            // Listener is set before callOnClick so the initial emission reaches the subscriber.
            view.setOnClickListener(listener);
            // Emit initial value.
            view.callOnClick();
        }
    }
}
