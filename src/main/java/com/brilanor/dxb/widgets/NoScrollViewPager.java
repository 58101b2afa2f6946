/*
 * ViewPager whose swiping stays off until setCanScrollble(true). While canScroll is false it
 * neither intercepts nor consumes touches, so children still receive them and pages change only
 * through code.
 */
package com.brilanor.dxb.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {

     public boolean canScroll = false;

     public  boolean isScrollable(){
         return canScroll;
     }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(!canScroll){
            return false;
        }
        // Exceptions thrown by ViewPager's interception are swallowed and treated as not
        // intercepting.
        try {
            return super.onInterceptTouchEvent(ev);
        }catch (Exception e){
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(!canScroll){
            return false;
        }
        return super.onTouchEvent(ev);
    }

    public void setCanScrollble(boolean canScroll){
        this.canScroll = canScroll;
    }

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

}
