// Stand-in for the charting fork's OneDayView (com.github.mikephil.charting.stockChart, a private
// fork): not served, and the fork is a renderer. Keeps the day's TimeDataManage and draws it as
// plain lines.
package com.github.mikephil.charting.stockChart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.stockChart.data.TimeDataManage;

public class OneDayView extends BaseView {
    private TimeDataManage data;
    /** The security type; kept, every type is drawn alike. */
    private int index;

    public OneDayView(Context context) {
        super(context);
    }

    public OneDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndex(int index) {
        this.index = index;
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

    @Override
    protected void onDraw(Canvas canvas) {
        if (data != null) {
            drawTimeShare(canvas, data, 0, data.getPrices().length, 0, getWidth());
        }
    }
}
