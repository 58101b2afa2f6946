// Stand-in for MPAndroidChart (com.github.mikephil.charting, the app's private fork): not served,
// and a renderer. Only the members OrderTimeLineChartRenderer (the project's own renderer) uses.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/** The content area of the chart in pixels. */
public class ViewPortHandler {
    /**
     * Stays empty here; MPAndroidChart sizes it to the chart.
     */
    private final RectF content = new RectF();

    public boolean isInBoundsLeft(float x) {
        return content.left <= x;
    }

    public boolean isInBoundsRight(float x) {
        return content.right >= x;
    }

    public boolean isInBoundsTop(float y) {
        return content.top <= y;
    }

    public boolean isInBoundsBottom(float y) {
        return content.bottom >= y;
    }

    public boolean isInBoundsY(float y) {
        return isInBoundsTop(y) && isInBoundsBottom(y);
    }

    public float contentLeft() {
        return content.left;
    }

    public float contentRight() {
        return content.right;
    }
}
