/*
 * Draws a rounded index bar down the right edge of a FastScrollRecyclerView, labels it with the
 * adapter's section names, and turns touches on the bar into jumps to the first item of the
 * touched section. The owning view passes it size changes through updateLayout, canvas draws
 * through draw and touch events through onTouch. updateLayout must run before draw or any hit
 * test, because it creates thumbRect. Section names come from the adapter when that adapter
 * implements SectionIndexer. They are read again whenever the adapter reports a full data change,
 * since this object registers itself as the adapter's observer.
 */
package com.brilanor.dxb.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SectionIndexer;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Fast scroller item contains every logic to indicate the scroller and calculate it's position
 * based on the recyclerview height
 */
public class FastScrollRecyclerSection extends RecyclerView.AdapterDataObserver {

    public static final int MSG_INVALIDATE = 1;
    /**
     * Bound to the looper of the thread that builds this object; an MSG_INVALIDATE message makes
     * the owning view redraw, and other message codes are ignored.
     */
    public final Handler invalidateHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_INVALIDATE) {
                recyclerView.invalidate();
            }
        }
    };

    /**
     * The view this bar draws into and scrolls; it is also the source of every styling value
     * copied in the constructor.
     */
    public final FastScrollRecyclerView recyclerView;

    public final Typeface typeface;
    public final int fontStyle;
    public RectF bounds;

    public int viewHeight;
    public int viewWidth;
    public final boolean autoHide = false;
    public final float rightMargin;
    public final float barWidth;
    public Paint highlightPaint, overlayPaint, barPaint;
    public Paint textPaint;
    /**
     * True from an ACTION_DOWN that lands on the bar until the next ACTION_UP; ACTION_MOVE only
     * drives the bar while it is set.
     */
    public boolean scrolling;
    public final boolean alwaysShow = true;
    public String[] sections;
    /**
     * -1 when no drag is active, otherwise an index into sections.
     */
    public int selectedSection = -1;
    public final int textColor;
    public final int textSize;
    public final int barColor;
    public final int cornerRadius;
    public final float offset = 0;
    public SectionIndexer indexer;
    public final float topMargin;
    /**
     * Track rectangle in view pixels; it stays null until updateLayout first runs.
     */
    public RectF thumbRect;

    public final float density;
    public final float scaledDensity;
    /**
     * 8 dp in pixels; draw grows the background by this much above and below the track.
     */
    public final float rectInset;

    /**
     * Styling is copied from the view at this point, so the view's fields must already be set, and
     * later changes to them are not seen here.
     */
    public FastScrollRecyclerSection(Context context, FastScrollRecyclerView recyclerView) {
        this.recyclerView = recyclerView;

        this.rightMargin = recyclerView.rightMargin;
        this.barWidth = recyclerView.barWidth;
        this.textColor = recyclerView.textColor;
        this.textSize = recyclerView.textSize;
        this.barColor = recyclerView.barColor;
        this.cornerRadius = recyclerView.cornerRadius;
        this.topMargin = recyclerView.topMargin;
        this.typeface = recyclerView.typeface;
        this.fontStyle = recyclerView.fontStyle;

        this.density = context.getResources().getDisplayMetrics().density;
        // Example: on a density-3 screen rectInset is 24 px.
        this.rectInset = 8 * density;
        this.scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;

        textPaint = new Paint();

        // When this is built from FastScrollRecyclerView's constructor, no adapter is set yet, so
        // nothing is bound here and the view's setAdapter does the binding later.
        final RecyclerView.Adapter adapter = recyclerView.getAdapter();
        bindAdapter(adapter);

        highlightPaint = new Paint();
        overlayPaint = new Paint();
        barPaint = new Paint();
    }

    private void scheduleInvalidate(long delay) {
        invalidateHandler.removeMessages(0);
        invalidateHandler.sendEmptyMessageAtTime(MSG_INVALIDATE, SystemClock.uptimeMillis() + delay);
    }

    /**
     * Maps a y coordinate to a section index by cutting the track into equal slices. Positions
     * above the track clamp to 0, positions at or below its bottom clamp to the last index, and an
     * absent or empty section list gives 0. Example: track top 100, height 402, 10 sections gives
     * a slice height of (402-2)/10 = 40, so y = 185 gives (185-100)/40 = 2.125, truncated to 2.
     */
    private int getSectionIndexAt(float y) {
        // Range check the current y position
        if (sections == null || sections.length == 0) {
            return 0;
        } else if (y < this.thumbRect.top) {
            return 0;
        } else if (y >= this.thumbRect.top + thumbRect.height()) {
            return sections.length - 1;
        }

        float currentAdjustedPosition = y - this.thumbRect.top;

        // The 2 px trimmed here makes the slices slightly shorter, so a y near the bottom can
        // compute one past the end. Example: y = 501 with the numbers above gives 401/40 = 10,
        // which the check below clamps to 9.
        float barHeight = this.thumbRect.height() - 2;
        float sectionHeight = barHeight / sections.length;
        int position = (int) ((currentAdjustedPosition) / sectionHeight);

        // Range check the data index for good measure
        if (position > (sections.length - 1)) {
            return sections.length - 1;
        }

        return position;
    }

    /**
     * Asks the indexer for the adapter position that starts selectedSection and jumps there
     * without animation. A LinearLayoutManager puts that item at its top edge with offset 0, while
     * other managers only make it visible. Any exception, including one from a missing indexer or
     * layout manager, is swallowed, so a failed jump leaves the list where it was.
     */
    private void scrollToSection() {
        // Scroll to the first list item of the selected section
        try {
            final int position = indexer.getPositionForSection(selectedSection);
            final FastScrollRecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                linearLayoutManager.scrollToPositionWithOffset(position, 0);
            } else {
                layoutManager.scrollToPosition(position);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Hit test for the bar: x may start up to 20 raw pixels (not scaled by density) left of the
     * track and may lie anywhere to its right, while y must lie within the track's top and bottom.
     * thumbRect must exist, so updateLayout has to have run.
     */
    public boolean isPointOnTrack(float x, float y) {
        float inset = 20;
        return (x >= thumbRect.left - inset
                && y >= thumbRect.top && y <= thumbRect.top + thumbRect.height());
    }

    public void draw(Canvas c) {
        //绘制滑动条
        barPaint.setColor(barColor);
        barPaint.setAntiAlias(true);
        // Grows thumbRect by rectInset at both ends so the background reaches past the touch area,
        // then restores it. thumbRect is shared with hit testing, so the restore must follow the
        // draw.
        thumbRect.top -= rectInset;
        thumbRect.bottom += rectInset;
        c.drawRoundRect(thumbRect, cornerRadius * density, cornerRadius * density, barPaint);
        thumbRect.top += rectInset;
        thumbRect.bottom -= rectInset;

        //绘制字母
        if (sections != null && sections.length > 0) {
            textPaint.setColor(textColor);
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(textSize * scaledDensity);
            textPaint.setTypeface(Typeface.create(typeface, Typeface.NORMAL));
            // Each label gets an equal slice of the track, and textYOffset centres the
            // ascent-to-descent text box inside its slice. Example: a 400 px track with 20
            // sections gives 20 px slices, and a 14 px text box gives an offset of 3 px.
            final float barItemHeight = thumbRect.height() / sections.length;
            final float textYOffset = (barItemHeight - (textPaint.descent() - textPaint.ascent())) / 2;
            for (int i = 0; i < sections.length; ++i) {
                // Centred within barWidth, then shifted by the track's left edge when drawn.
                final float textX = (barWidth - textPaint.measureText(sections[i])) / 2;
                // Subtracting ascent, which is negative, moves from the top of the text box down
                // to the baseline that drawText expects.
                final float textY = i * barItemHeight + textYOffset - textPaint.ascent();
                c.drawText(sections[i], textX + thumbRect.left, textY + thumbRect.top, textPaint);
            }
        }
    }

    /**
     * Rebuilds the track barWidth wide, rightMargin in from the right edge and topMargin in from
     * both the top and the bottom. Example: width 1080, barWidth 48, rightMargin 24, topMargin 195
     * and height 1800 give left 1008, right 1056, top 195 and bottom 1605.
     */
    public void updateLayout(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        viewHeight = h;
        thumbRect = new RectF(viewWidth - barWidth - rightMargin, topMargin, viewWidth - rightMargin, h - topMargin);
    }

    /**
     * Returns true while it owns the gesture, so the view skips its normal scrolling. A down on
     * the bar starts a drag, moves update the section only while the finger is on the bar, and an
     * up ends the drag. Every ACTION_UP hides the overlay letter, even when no drag was active.
     */
    public boolean onTouch(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The non-empty check keeps sections[selectedSection] below in range, since
                // getSectionIndexAt only returns valid indices for a non-empty list.
                if (sections != null && sections.length > 0 && isPointOnTrack(ev.getX(), ev.getY())) {
                    scrolling = true;
                    selectedSection = getSectionIndexAt(ev.getY());
                    //向外层抛上去
                    recyclerView.showLetter(true, sections[selectedSection]);
                    scrollToSection();
                    return true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (scrolling) {
                    if (isPointOnTrack(ev.getX(), ev.getY())) {
                        selectedSection = getSectionIndexAt(ev.getY());
                        recyclerView.showLetter(true, sections[selectedSection]);
                        scrollToSection();
                    }
                    // The move is consumed even after the finger leaves the bar, so the list does
                    // not start a normal scroll in the middle of a drag.
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
                if (scrolling) {
                    scrolling = false;
                    selectedSection = -1;
                }
                recyclerView.showLetter(false, "");
                break;
        }
        return false;
    }

    /**
     * Only an adapter that implements SectionIndexer is observed and indexed; any other adapter,
     * or null, leaves the earlier indexer and sections in place. getSections must return a
     * String[], or the cast throws.
     */
    public void bindAdapter(RecyclerView.Adapter adapter) {
        if (adapter instanceof SectionIndexer) {
            adapter.registerAdapterDataObserver(this);
            indexer = (SectionIndexer) adapter;
            sections = (String[]) indexer.getSections();
        }
    }

    /**
     * Re-reads the section names after a full data change, so labels and hit slices match the new
     * data. No invalidate is issued here, so the new labels appear on the view's next draw.
     */
    @Override
    public void onChanged() {
        super.onChanged();
        sections = (String[]) indexer.getSections();
    }
}
