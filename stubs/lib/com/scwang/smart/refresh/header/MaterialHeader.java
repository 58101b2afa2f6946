/*
 * Stand-in for SmartRefreshLayout 2.x's MaterialHeader (the served io.github.scwang90 builds are
 * compiled against the old android.support library and cannot load here): a spinning ring on a round
 * background, shown by SmartRefreshLayout at the top of its content while a refresh runs.
 */
package com.scwang.smart.refresh.header;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

public class MaterialHeader extends FrameLayout {

    private final ProgressBar ring;

    public MaterialHeader(Context context) {
        this(context, null);
    }

    public MaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ring = new ProgressBar(context);
        ring.setIndeterminate(true);
        int padding = (int) (6 * density);
        ring.setPadding(padding, padding, padding, padding);
        LayoutParams params = new LayoutParams((int) (40 * density), (int) (40 * density),
                Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        params.topMargin = (int) (12 * density);
        params.bottomMargin = params.topMargin;
        addView(ring, params);
    }

    /** Colours of the ring; this stand-in draws it in the first one. */
    public MaterialHeader setColorSchemeResources(@ColorRes int... colorIds) {
        if (colorIds.length > 0) {
            ring.setIndeterminateTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), colorIds[0])));
        }
        return this;
    }

    /** Colour of the round disc behind the ring. */
    public MaterialHeader setProgressBackgroundColorSchemeResource(@ColorRes int colorRes) {
        GradientDrawable disc = new GradientDrawable();
        disc.setShape(GradientDrawable.OVAL);
        disc.setColor(ContextCompat.getColor(getContext(), colorRes));
        ring.setBackground(disc);
        return this;
    }
}
