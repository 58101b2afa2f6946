// Stand-in for MPAndroidChart (com.github.mikephil.charting, the app's private fork): not served,
// and a renderer. Only the members OrderTimeLineChartRenderer (the project's own renderer) uses.
package com.github.mikephil.charting.components;

public class YAxis {
    public enum AxisDependency { LEFT, RIGHT }
}
