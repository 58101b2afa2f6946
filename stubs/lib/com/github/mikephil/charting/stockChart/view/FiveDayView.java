// Stand-in for the charting fork's FiveDayView (com.github.mikephil.charting.stockChart, a private
// fork): not served, and the fork is a renderer. Keeps the five days' TimeDataManage and draws
// each day as plain lines in its own fifth of the width.
package com.github.mikephil.charting.stockChart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.stockChart.data.TimeDataManage;

import java.util.List;

public class FiveDayView extends BaseView {
    private static final int DAYS = 5;
    private TimeDataManage data;

    public FiveDayView(Context context) {
        super(context);
    }

    public FiveDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDataToChart(TimeDataManage data) {
        this.data = data;
        invalidate();
    }

    public void cleanData() {
        data = null;
        invalidate();
    }

    /** The stand-in never registers with EventBus, so there is nothing to undo. */
    public void eventBusUnregister() {
    }

    /** The last five days, oldest on the left. */
    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) return;
        List<Integer> starts = data.getDayStarts();
        float width = getWidth() / (float) DAYS;
        int first = Math.max(0, starts.size() - DAYS);
        for (int day = first; day < starts.size(); day++) {
            int to = day + 1 < starts.size() ? starts.get(day + 1) : data.getPrices().length;
            float left = (day - first) * width;
            drawTimeShare(canvas, data, starts.get(day), to, left, left + width);
        }
    }
}
