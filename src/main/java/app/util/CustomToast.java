/*
 * Shows toasts built from a custom layout, with at most one tracked at a time. Each display call
 * cancels the toast held in the static currentToast, builds a new one from the layout, sets its
 * length and shows it. The cancel and show overrides swallow framework exceptions, so a failing
 * toast does not crash the caller.
 */
package app.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilanor.dxb.base.R;

public class CustomToast extends Toast {

    public ImageView icon;
    /**
     * Holds the last toast shown through displayToast so the next call can cancel it before
     * showing another.
     */
    public static CustomToast currentToast;

    public CustomToast(Context context) {
        super(context);
    }

    /**
     * Inflation or lookup failures are printed, and the toast is returned as far as it got built.
     * On success it is centred and shifted down by a tenth of the screen height, e.g. 192 px on a
     * 1920 px screen.
     */
    public static CustomToast createToast(Context context, CharSequence text) {
        CustomToast toast = new CustomToast(context);

        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.toast_layout, null);

            TextView toastText = (TextView) layout.findViewById(R.id.toast_text);
            toastText.setText(text);
            toast.setView(layout);

            int screenHeight = AppUtils.INSTANCE.getScreenHeight();
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, screenHeight / 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return toast;
    }

    // -1: default, 0: Toast.LENGTH_SHORT, 1: Toast.LENGTH_LONG

    public static final int DURATION_DEFAULT = -1;
    public static final int DURATION_SHORT = 0;    // Toast.LENGTH_SHORT
    public static final int DURATION_LONG = 1;     // Toast.LENGTH_LONG

    public static void showToast(Context context, CharSequence text) {
        displayToast(context, text, DURATION_SHORT, DURATION_DEFAULT);
    }

    public static void showToastWithDuration(Context context, CharSequence text, int duration) {
        displayToast(context, text, duration, DURATION_DEFAULT);
    }

    public static void showToastWithDurationFlag(Context context, CharSequence text, int duration, boolean flag) {
        displayToast(context, text, duration, flag ? DURATION_SHORT : DURATION_LONG);
    }

    public static void showToastWithFlag(Context context, CharSequence text, boolean flag) {
        displayToast(context, text, DURATION_SHORT, flag ? DURATION_SHORT : DURATION_LONG);
    }

    public static void displayToast(Context context, CharSequence text, int duration, int flag) {
        if (currentToast != null) {
            currentToast.cancel();
            currentToast = null;
        }

        currentToast = createToast(context, text);
        // Only DURATION_LONG gives LENGTH_LONG; any other value, including DURATION_DEFAULT, falls
        // back to LENGTH_SHORT.
        if (duration == DURATION_LONG)
            currentToast.setDuration(Toast.LENGTH_LONG);
        else
            currentToast.setDuration(Toast.LENGTH_SHORT);
        currentToast.show();
    }

    @Override
    public void cancel() {
        // Exceptions are printed instead of thrown, so displayToast can cancel a previous toast
        // without failing.
        try {
            super.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        try {
            // Same guard as cancel: a framework error while showing is printed, not passed to the
            // caller.
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
