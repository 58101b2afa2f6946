// Stand-in for MPAndroidChart (com.github.mikephil.charting, the app's private fork): not served,
// and a renderer. Only the members OrderTimeLineChartRenderer (the project's own renderer) uses.
package com.github.mikephil.charting.stockChart.event;

/** Posted on EventBus; type tells the receiving chart apart, obj carries the payload. */
public class BaseEvent {
    public final int type;
    public Object obj;

    public BaseEvent(int type) {
        this.type = type;
    }
}
