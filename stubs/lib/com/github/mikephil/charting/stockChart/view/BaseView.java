// Stand-in for the charting fork's BaseView (com.github.mikephil.charting.stockChart, a private
// fork): not served, and the fork is a renderer. A plain View that keeps what it is given and
// draws its series as simple lines; no axes, labels, zoom or highlight.
package com.github.mikephil.charting.stockChart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.stockChart.data.KLineDataManage;
import com.github.mikephil.charting.stockChart.data.TimeDataManage;

public abstract class BaseView extends View {
    /** Minutes in a trading day as the kchart fragments fill it: 09:30-12:00 and 13:00-16:00. */
    static final int TIME_POINTS = 332;
    static final int PRICE_COLOR = 0xFF448EF6;
    static final int AVERAGE_COLOR = 0xFFF5A623;
    static final int VOLUME_COLOR = 0xFF9AA0AA;
    static final int UP_COLOR = 0xFFE8464B;
    static final int DOWN_COLOR = 0xFF1AAB6B;

    protected boolean land;
    protected OnHighlightValueSelectedListener highlightValueSelectedListener;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BaseView(Context context) {
        this(context, null);
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(2f);
    }

    public void initChart(boolean land) {
        this.land = land;
        invalidate();
    }

    public void setHighlightValueSelectedListener(OnHighlightValueSelectedListener listener) {
        this.highlightValueSelectedListener = listener;
    }

    /** values[from, to) as a polyline over slots equal columns of area; NaN breaks the line. */
    protected void drawLine(Canvas canvas, double[] values, int from, int to, int slots,
                            RectF area, double low, double high, int color) {
        if (values == null) return;
        paint.setColor(color);
        float step = area.width() / Math.max(slots, 1);
        float lastX = Float.NaN, lastY = 0;
        for (int i = from; i < to; i++) {
            if (Double.isNaN(values[i])) {
                lastX = Float.NaN;
                continue;
            }
            float x = area.left + (i - from + 0.5f) * step;
            float y = toY(values[i], area, low, high);
            if (!Float.isNaN(lastX)) canvas.drawLine(lastX, lastY, x, y, paint);
            lastX = x;
            lastY = y;
        }
    }

    /** values[from, to) as bars rising from the bottom of area, scaled to high. */
    protected void drawBars(Canvas canvas, double[] values, int from, int to, int slots,
                            RectF area, double high, int color) {
        if (values == null || high <= 0) return;
        paint.setColor(color);
        float step = area.width() / Math.max(slots, 1);
        for (int i = from; i < to; i++) {
            float x = area.left + (i - from) * step;
            canvas.drawRect(x, toY(values[i], area, 0, high), x + step * 0.8f, area.bottom, paint);
        }
    }

    /** Time-share points [from, to) in one column: price and average above, volume below. */
    protected void drawTimeShare(Canvas canvas, TimeDataManage data, int from, int to, float left, float right) {
        float split = getHeight() * 0.75f;
        RectF prices = new RectF(left, 0, right, split - 8);
        RectF volumes = new RectF(left, split, right, getHeight());
        int slots = Math.max(TIME_POINTS, to - from);
        drawBars(canvas, data.getVolumes(), from, to, slots, volumes, data.getVolMax(), VOLUME_COLOR);
        drawLine(canvas, data.getPrices(), from, to, slots, prices, data.getMin(), data.getMax(), PRICE_COLOR);
        drawLine(canvas, data.getAverages(), from, to, slots, prices, data.getMin(), data.getMax(), AVERAGE_COLOR);
    }

    /** A flat range (one price only) puts every value on the middle line. */
    protected static float toY(double value, RectF area, double low, double high) {
        if (high <= low) return area.centerY();
        return (float) (area.bottom - (value - low) / (high - low) * area.height());
    }

    public interface OnHighlightValueSelectedListener {
        void onKHighlightValueListener(KLineDataManage data, int index, boolean isUp);

        void onDayHighlightValueListener(TimeDataManage data, int index, boolean isUp);
    }
}
