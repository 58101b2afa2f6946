// Stand-in for MPAndroidChart (com.github.mikephil.charting, the app's private fork): not served,
// and a renderer. Only the members OrderTimeLineChartRenderer (the project's own renderer) uses.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * The fields and hooks a line renderer subclass works with. The stand-in charts draw themselves,
 * so the base hooks draw nothing; a subclass overrides the ones it needs.
 */
public class LineChartRenderer {
    protected final LineDataProvider mChart;
    protected final ViewPortHandler mViewPortHandler;
    protected final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Canvas mBitmapCanvas;
    protected final XBounds mXBounds = new XBounds();
    protected float[] mLineBuffer = new float[4];
    /** Fork-only: x offset added to every entry before it is drawn. */
    protected float offSet;

    /**
     * The animator is dropped here; in MPAndroidChart, DataRenderer keeps it as mAnimator.
     */
    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        this.mChart = chart;
        this.mViewPortHandler = viewPortHandler;
    }

    protected void drawLinear(Canvas c, ILineDataSet dataSet) {
    }

    protected void drawLinearFill(Canvas c, ILineDataSet dataSet, Transformer trans, XBounds bounds) {
    }

    public void drawValues(Canvas c) {
    }

    protected void applyValueTextStyle(ILineDataSet dataSet) {
    }

    /** The entry indices in view: the whole set, as the stand-in charts neither zoom nor scroll. */
    protected static class XBounds {
        public int min;
        public int max;
        public int range;

        public void set(LineDataProvider chart, ILineDataSet dataSet) {
            min = 0;
            max = Math.max(dataSet.getEntryCount() - 1, 0);
            range = max - min;
        }
    }
}
