/*
 * RecyclerView that hosts a FastScrollRecyclerSection. It reads the bar's styling from XML
 * attributes, then forwards size changes, draws, touches and adapter changes to that section. It
 * also shows or hides an optional TextView with the letter the section reports. Touches on the bar
 * are intercepted from child views and offered to the section first; only when the section
 * declines do they reach normal RecyclerView handling.
 */
package com.brilanor.dxb.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.brilanor.dxb.R;

/**
 * 用于快速滚动到对应列表
 */
public class FastScrollRecyclerView extends RecyclerView {

    public final boolean scrollEnabled = true;
    public final FastScrollRecyclerSection section;
    public float rightMargin, barWidth;
    public int textColor, textSize, barColor, cornerRadius;
    public float topMargin;
    public Typeface typeface;

    public int fontStyle = 0;
    public TextView letterOverlay;
    public GestureDetector gestureDetector = null;

    public FastScrollRecyclerView(Context context) {
        this(context, null);
    }

    public FastScrollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The styling fields are filled before the section is built, because the section copies them
     * in its constructor. Each attribute is read by its index in
     * R.styleable.FastScrollRecyclerView. textSize is a plain integer that the section later
     * scales by scaledDensity, while the dimensions are already in pixels.
     */
    public FastScrollRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FastScrollRecyclerView);
        barWidth = ta.getDimensionPixelSize(6,
                getResources().getDimensionPixelSize(R.dimen.d16));
        textColor = ta.getColor(4, Color.parseColor("#FFFFFF"));
        textSize = ta.getInt(5, 9);
        barColor = ta.getColor(0, Color.parseColor("#4D000000"));
        cornerRadius = ta.getDimensionPixelSize(3,
                getResources().getDimensionPixelSize(R.dimen.d8));
        topMargin = ta.getDimensionPixelSize(1,
                getResources().getDimensionPixelSize(R.dimen.d65));
        rightMargin = ta.getDimensionPixelOffset(2,
                getResources().getDimensionPixelSize(R.dimen.d8));
        ta.recycle();
        section = new FastScrollRecyclerSection(context, this);
    }

    /**
     * Does nothing until setLetterOverlay has supplied a view. Otherwise it shows the given text,
     * or hides the view with GONE when isShow is false.
     */
    public void showLetter(boolean isShow, String content) {
        if(letterOverlay == null){
            return;
        }
        if(isShow){
            letterOverlay.setVisibility(VISIBLE);
            letterOverlay.setText(content);
        }else {
            letterOverlay.setVisibility(GONE);
        }

    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        if (section != null) {
            section.draw(c);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Claiming the whole gesture when a touch lands on the bar keeps child item views from
        // receiving it and routes it to onTouchEvent.
        if (section != null && section.isPointOnTrack(ev.getX(), ev.getY())) {
            // This is to get the onTouchEvent call
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (section != null) {
            // The section's track is rebuilt from the new size; until the first size change the
            // section has no track.
            section.updateLayout(w, h, oldw, oldh);
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        // The section sees every event first; returning true here skips both the gesture detector
        // and RecyclerView scrolling.
        if (section != null && section.onTouch(ev)) {
            return true;
        }
        // The detector is created lazily on the first unclaimed touch. Its listener only defers to
        // the default fling handling, and its result is ignored.
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(getContext(),
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                            return super.onFling(e1, e2, velocityX, velocityY);
                        }
                    });
        }
        gestureDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The adapter is set on the RecyclerView first and then offered to the section, which
        // binds only SectionIndexer adapters.
        super.setAdapter(adapter);
        if (section != null) {
            section.bindAdapter(adapter);
        }
    }

    public void setLetterOverlay(TextView letterOverlay) {
        this.letterOverlay = letterOverlay;
    }
}
