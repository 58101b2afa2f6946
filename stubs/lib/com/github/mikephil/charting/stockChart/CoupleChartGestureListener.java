// Stand-in for the charting fork's CoupleChartGestureListener (com.github.mikephil.charting
// .stockChart, a private fork): not served. KLineView hands each single tap on its candle or bar
// part to that part's listener, which passes it on to the CoupleClick set by the app.
package com.github.mikephil.charting.stockChart;

import android.view.MotionEvent;

public class CoupleChartGestureListener {
    private CoupleClick coupleClick;

    public void setCoupleClick(CoupleClick coupleClick) {
        this.coupleClick = coupleClick;
    }

    public void onChartSingleTapped(MotionEvent me) {
        if (coupleClick != null) {
            coupleClick.singleClickListener();
        }
    }

    public interface CoupleClick {
        void singleClickListener();
    }
}
