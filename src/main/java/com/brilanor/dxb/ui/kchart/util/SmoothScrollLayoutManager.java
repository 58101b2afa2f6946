/*
 * Replaces LinearLayoutManager's animated scroll-to-position with a scroller whose per-pixel time
 * is scaled by screen density, so smoothScrollToPosition moves at about 350 ms per inch on any
 * device.
 */
package com.brilanor.dxb.ui.kchart.util;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SmoothScrollLayoutManager extends LinearLayoutManager {
    public SmoothScrollLayoutManager(Context context) {
        super(context);
    }


    /**
     * 自定义的LinearSmoothScroller，用于控制滚动的速度
     *
     * @param recyclerView     RecyclerView
     * @param state            State
     * @param position         Position
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A fresh scroller is built on every call; only its speed differs from
        // LinearSmoothScroller, which still computes the distance and snapping.
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                //返回滑过1px时经历的时间(ms)。
                float MILLISECONDS_PER_INCH = 350f / displayMetrics.densityDpi;
                // Example: at 420 dpi this returns 350/420 ≈ 0.83 ms per pixel, so a 1000 px
                // scroll takes about 833 ms.
                return MILLISECONDS_PER_INCH;
            }
        };
        // The target must be set before startSmoothScroll, which hands the scroller to the
        // RecyclerView to run.
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

}
