/*
 * RelativeLayout that always intercepts, so its child views receive no touch events and the
 * layout's own onTouchEvent handles every gesture.
 */
package com.brilanor.dxb.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

/**
 * 屏蔽 RelativeLayout 中的子 View 对触摸事件的响应
 */
public class ShieldChildrenRelativeLayout extends RelativeLayout {

    public ShieldChildrenRelativeLayout(Context context) {
        super(context);
    }

    public ShieldChildrenRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ShieldChildrenRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returning true even for ACTION_DOWN means children never see the start of a gesture.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

}
