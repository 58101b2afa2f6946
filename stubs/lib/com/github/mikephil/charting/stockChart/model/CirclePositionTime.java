// Stand-in for MPAndroidChart (com.github.mikephil.charting, the app's private fork): not served,
// and a renderer. Only the members OrderTimeLineChartRenderer (the project's own renderer) uses.
package com.github.mikephil.charting.stockChart.model;

/** Pixel position of the time chart's last-point circle. */
public class CirclePositionTime {
    public float cx;
    public float cy;
}
