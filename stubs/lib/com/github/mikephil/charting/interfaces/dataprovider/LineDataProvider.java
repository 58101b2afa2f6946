// Stand-in for MPAndroidChart (com.github.mikephil.charting, the app's private fork): not served,
// and a renderer. Only the members OrderTimeLineChartRenderer (the project's own renderer) uses.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.utils.Transformer;

public interface LineDataProvider {
    Transformer getTransformer(YAxis.AxisDependency axis);

    LineData getLineData();
}
