/*
 * LinearLayoutManager that can switch off vertical scrolling and that runs smoothScrollToPosition
 * more slowly, using a LinearSmoothScroller whose time per pixel is derived from
 * SCROLL_SPEED_FACTOR.
 */
package com.brilanor.dxb.widgets;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 为了满足需要，对 {@link LinearLayoutManager} 做了如下改动：</br>
 * 1、可禁用 VERTICAL 模式的滚动，通过 {@link #setVerticalScrollEnabled(boolean)} 进行控制；</br>
 * 2、滚动速度缓慢，通过 {@link #SCROLL_SPEED_FACTOR} 进行控制；</br>
 */
public class SmoothLinearLayoutManager extends LinearLayoutManager {
    /**
     * Milliseconds per inch of smooth scroll; divided by densityDpi it gives milliseconds per
     * pixel. Example: at 480 dpi each pixel takes about 1.04 ms, so a 1000 px scroll takes about
     * one second.
     */
    public static final float SCROLL_SPEED_FACTOR = 500f;

    public final Context context;

    public boolean verticalScrollEnabled = true;

    public SmoothLinearLayoutManager(Context context) {
        super(context);
        this.context = context;
    }


    public void setVerticalScrollEnabled(boolean verticalScrollEnabled) {
        this.verticalScrollEnabled = verticalScrollEnabled;
    }

    /**
     * @return 当 verticalScrollEnabled 为 false 时，return 该方法为 false，从而禁用滚动功能
     */
    @Override
    public boolean canScrollVertically() {
        // Both conditions must hold. Turning the flag off stops vertical scrolling by this
        // manager, while a horizontal orientation already gets false from super.
        return verticalScrollEnabled && super.canScrollVertically();
    }

    /**
     * smooth scroll 时调用
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A new scroller is built for each call. It asks this manager for the direction toward the
        // target, so it follows the manager's orientation and reverse-layout setting.
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(context) {
            @Override
            public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return SCROLL_SPEED_FACTOR / displayMetrics.densityDpi;
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return SmoothLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }
        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

}
