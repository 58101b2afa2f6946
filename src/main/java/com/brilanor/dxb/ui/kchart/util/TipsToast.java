/*
 * Builds a Toast that shows a custom inflated layout instead of the default text view, and mirrors
 * part of Toast's API through makeText, setGravity, show and setText. The toast and its text view
 * are created once in the constructor and kept in public final fields, so text can change after
 * creation and before or during display.
 */
package com.brilanor.dxb.ui.kchart.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brilanor.dxb.R;

public class TipsToast {

    public final Toast mToast;
    public final TextView mTextView;

    public TipsToast(Context context, CharSequence text, int duration) {
        // Inflating with a null parent means any layout_ attributes on the layout's root are not
        // applied.
        View toast = LayoutInflater.from(context).inflate(R.layout.toast_tips, null);
        mTextView = toast.findViewById(R.id.tv_custom_toast_text);
        mTextView.setText(text);
        // The toast's length comes from the duration argument passed in, and the inflated view
        // replaces the standard toast content.
        mToast = new Toast(context);
        mToast.setDuration(duration);
        mToast.setView(toast);

    }


    public static TipsToast makeText(Context context, CharSequence text, int duration) {
        return new TipsToast(context, text, duration);
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        if (mToast != null) {
            mToast.setGravity(gravity, xOffset, yOffset);
        }
    }

    public void show() {
        if (mToast != null) {
            mToast.show();
        }
    }

    /**
     * Changes the same TextView the toast displays, so the new text appears without building
     * another toast.
     */
    public void setText(String s) {
        if (mTextView != null) {
            mTextView.setText(s);
        }
    }


}
