// Stand-in for MPAndroidChart (com.github.mikephil.charting, the app's private fork): not served,
// and a renderer. Only the members OrderTimeLineChartRenderer (the project's own renderer) uses.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface ILineDataSet {
    int getEntryCount();

    Entry getEntryForIndex(int index);

    YAxis.AxisDependency getAxisDependency();

    List<Integer> getColors();

    int getColor(int index);

    boolean isDrawSteppedEnabled();

    boolean isDashedLineEnabled();

    boolean isDrawFilledEnabled();

    /** Fork-only: whether the last point gets a dashed circle marker. */
    boolean isDrawCircleDashMarkerEnabled();

    /** Fork-only: which time chart (one day or five days) the set belongs to. */
    int getTimeDayType();
}
