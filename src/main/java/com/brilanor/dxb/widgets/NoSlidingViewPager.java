/*
 * ViewPager that ignores swipes unless scrollable is true; while it is false, both interception
 * and touch handling return false, so pages change only through code.
 */
package com.brilanor.dxb.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import org.jetbrains.annotations.NotNull;

public class NoSlidingViewPager extends ViewPager {
    public NoSlidingViewPager(@NonNull @NotNull Context context) {
        super(context);
    }

    public NoSlidingViewPager(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    public boolean scrollable = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuit: when scrollable is false the ViewPager logic is never called, so it never
        // sees the gesture.
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

}
