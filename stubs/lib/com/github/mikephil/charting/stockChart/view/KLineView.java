// Stand-in for the charting fork's KLineView (com.github.mikephil.charting.stockChart, a private
// fork): not served, and the fork is a renderer. Keeps the KLineDataManage and the chosen lower
// indicator, draws candles with MA5/10/20 above and the indicator below, and passes single taps on
// either part to its CoupleChartGestureListener. No scrolling, zoom or highlight.
package com.github.mikephil.charting.stockChart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.github.mikephil.charting.data.KLineBean;
import com.github.mikephil.charting.stockChart.CoupleChartGestureListener;
import com.github.mikephil.charting.stockChart.data.KLineDataManage;

import java.util.List;

public class KLineView extends BaseView {
    private static final int[] LINE_COLORS = {AVERAGE_COLOR, PRICE_COLOR, 0xFFB04AD8};
    private final CoupleChartGestureListener gestureListenerCandle = new CoupleChartGestureListener();
    private final CoupleChartGestureListener gestureListenerBar = new CoupleChartGestureListener();
    private final GestureDetector tapDetector;
    private KLineDataManage data;
    /** Lower chart: 1 volume, 2 MACD, 3 KDJ, 4 BOLL, 5 RSI. */
    private int barType = 1;
    private boolean empty;
    /** Kept; the stand-in does not scroll, so it never reaches the left edge to ask for more. */
    private OnLeft onLeft;

    public KLineView(Context context) {
        this(context, null);
    }

    public KLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                (e.getY() < split() ? gestureListenerCandle : gestureListenerBar).onChartSingleTapped(e);
                return true;
            }
        });
    }

    public void setDataToChart(KLineDataManage data) {
        this.data = data;
        empty = false;
        invalidate();
    }

    public void doBarChartSwitch(int type) {
        barType = type;
        invalidate();
    }

    public void reset() {
        data = null;
        empty = false;
        invalidate();
    }

    /** Shown after a failed load: no candles and a no-data note. */
    public void setEmpty() {
        data = null;
        empty = true;
        invalidate();
    }

    public void destroy() {
        data = null;
        onLeft = null;
        highlightValueSelectedListener = null;
    }

    public void setOnLeft(OnLeft onLeft) {
        this.onLeft = onLeft;
    }

    public CoupleChartGestureListener getGestureListenerCandle() {
        return gestureListenerCandle;
    }

    public CoupleChartGestureListener getGestureListenerBar() {
        return gestureListenerBar;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return tapDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private float split() {
        return getHeight() * 0.7f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (empty) {
            paint.setColor(VOLUME_COLOR);
            paint.setTextSize(32f);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("暂无数据", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        if (data == null) return;
        List<KLineBean.DataBean.ListBean> candles = data.getCandles();
        int n = candles.size();
        RectF main = new RectF(0, 0, getWidth(), split() - 8);
        RectF lower = new RectF(0, split(), getWidth(), getHeight());
        float step = main.width() / Math.max(n, 1);
        for (int i = 0; i < n; i++) {
            KLineBean.DataBean.ListBean candle = candles.get(i);
            float x = (i + 0.5f) * step;
            float open = toY(candle.open, main, data.getMin(), data.getMax());
            float close = toY(candle.close, main, data.getMin(), data.getMax());
            paint.setColor(candle.close >= candle.open ? UP_COLOR : DOWN_COLOR);
            canvas.drawLine(x, toY(candle.high, main, data.getMin(), data.getMax()),
                    x, toY(candle.low, main, data.getMin(), data.getMax()), paint);
            canvas.drawRect(x - step * 0.4f, Math.min(open, close), x + step * 0.4f, Math.max(open, close) + 1, paint);
        }
        drawLines(canvas, data.getMa(), n, main, data.getMin(), data.getMax());
        double[][] index = barType == 2 ? data.getMacd() : barType == 3 ? data.getKdj()
                : barType == 4 ? data.getBoll() : barType == 5 ? data.getRsi() : null;
        if (index == null) {
            drawBars(canvas, data.getVolumes(), 0, n, n, lower, data.getVolMax(), VOLUME_COLOR);
            return;
        }
        double low = Double.MAX_VALUE, high = -Double.MAX_VALUE;
        for (double[] series : index) {
            for (double value : series) {
                if (Double.isNaN(value)) continue;
                low = Math.min(low, value);
                high = Math.max(high, value);
            }
        }
        drawLines(canvas, index, n, lower, low, high);
    }

    private void drawLines(Canvas canvas, double[][] series, int n, RectF area, double low, double high) {
        for (int i = 0; i < series.length; i++) {
            drawLine(canvas, series[i], 0, n, n, area, low, high, LINE_COLORS[i]);
        }
    }

    public interface OnLeft {
        void leftData();
    }
}
