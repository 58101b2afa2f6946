// Stand-in for MPAndroidChart (com.github.mikephil.charting, the app's private fork): not served,
// and a renderer. Only the members OrderTimeLineChartRenderer (the project's own renderer) uses.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/** Maps chart values to pixels with one matrix. */
public class Transformer {
    /**
     * Stays identity here, unlike MPAndroidChart's, so points come back unmapped.
     */
    private final Matrix valueToPixel = new Matrix();

    public void pointValuesToPixel(float[] points) {
        valueToPixel.mapPoints(points);
    }

    /** x,y pixel pairs of entries from..to, y scaled by phaseY; phaseX limits how many are taken. */
    public float[] generateTransformedValuesLine(ILineDataSet dataSet, float phaseX, float phaseY, int from, int to) {
        int count = Math.max((int) ((to - from) * phaseX) + 1, 0);
        float[] points = new float[count * 2];
        for (int i = 0; i < count; i++) {
            Entry entry = dataSet.getEntryForIndex(from + i);
            if (entry == null) continue;
            points[2 * i] = entry.getX();
            points[2 * i + 1] = entry.getY() * phaseY;
        }
        pointValuesToPixel(points);
        return points;
    }
}
