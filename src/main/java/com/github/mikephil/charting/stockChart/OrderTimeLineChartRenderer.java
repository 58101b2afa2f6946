/*
 * Draws the line of an order-mode time chart and labels the lowest and highest visible points. The
 * constructor starts a one-second X animation, and its end callback sets mId, which gates
 * drawValues. drawLinear draws the optional fill and the line of a data set, shifting every x by
 * offSet and colouring the line with the set's second color. It also fills mXBounds, which
 * drawValues reuses to map visible pixel positions back to entries, so drawValues depends on a
 * prior drawLinear pass. drawValues reads only the first data set, finds its visible minimum and
 * maximum, and draws a label and a dot at each, choosing sides by which point lies further right
 * and how near it is to the content edges.
 */
package com.github.mikephil.charting.stockChart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.stockChart.event.BaseEvent;
import com.github.mikephil.charting.stockChart.model.CirclePositionTime;
import com.github.mikephil.charting.utils.NumberUtils;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Line chart renderer for order mode time chart
 */
public class OrderTimeLineChartRenderer extends LineChartRenderer {


    /**
     * Copied into mOldTime on every drawValues pass that gets past the animation check.
     */
    public long mOne = 0L;
    public long mOldTime;
    /**
     * Refers to the canvas of the most recent drawLinear call.
     */
    public Canvas mCanvas;
    /**
     * Kept so the constructor can start the animation and drawValues can read the X and Y phases.
     */
    public final com.github.mikephil.charting.animation.ChartAnimator mAnimator;
    // set once the entry animation has finished; values are only drawn afterwards
    public boolean mId;

    public OrderTimeLineChartRenderer(LineDataProvider chart, com.github.mikephil.charting.animation.ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
        this.mAnimator = animator;
        // Starting the animation here means labels stay hidden for the first second, because
        // drawValues returns early until the end callback below runs.
        mAnimator.animateX(1000);
        mAnimator.setAnimationEnd(new ChartAnimator.AnimationEnd() {
            @Override
            public void onAnimationEnd() {
                mId = true;
            }
        });
    }


    @Override
    public void drawLinear(Canvas c, ILineDataSet dataSet) {
        mCanvas = c;
        Log.e("drawLinear", "1");
        // A stepped line needs two segments per entry pair, horizontal then vertical, so four
        // points instead of two.
        int entryCount = dataSet.getEntryCount();
        boolean isDrawSteppedEnabled = dataSet.isDrawSteppedEnabled();
        int pointsPerEntryPair = isDrawSteppedEnabled ? 4 : 2;

        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

        float phaseY = mAnimator.getPhaseY();

        mRenderPaint.setStyle(Paint.Style.FILL_AND_STROKE);


        // if the data-set is dashed, draw on bitmap-canvas
        Canvas canvas;

        // Dashed lines go to the inherited bitmap canvas, while the fill below is always drawn
        // straight onto c.
        if (dataSet.isDashedLineEnabled()) {
            canvas = mBitmapCanvas;
        } else {
            canvas = c;
        }

        // mXBounds computed here is read again by drawValues for the same frame.
        mXBounds.set(mChart, dataSet);
        if (dataSet.isDrawFilledEnabled() && entryCount > 0) {
            drawLinearFill(c, dataSet, trans, mXBounds);
        }

        if (dataSet.getColors().size() > 1) {

            // Grows the buffer to 8 floats for plain lines or 16 for stepped ones, enough for one
            // segment pair drawn per iteration.
            if (mLineBuffer.length <= pointsPerEntryPair * 2)
                mLineBuffer = new float[pointsPerEntryPair * 4];

            // Each visible index draws one segment from entry j to entry j+1, with y scaled by the
            // animation phase.
            for (int j = mXBounds.min; j <= mXBounds.range + mXBounds.min; j++) {

                Entry e = dataSet.getEntryForIndex(j);
                if (e != null) {
                    mLineBuffer[0] = e.getX()+offSet;
                    mLineBuffer[1] = e.getY() * phaseY;
                    if (j < mXBounds.max) {
                        e = dataSet.getEntryForIndex(j + 1);
                        if (e == null) break;
                        if (isDrawSteppedEnabled) {
                            mLineBuffer[2] = e.getX()+offSet;
                            mLineBuffer[3] = mLineBuffer[1];
                            mLineBuffer[4] = mLineBuffer[2];
                            mLineBuffer[5] = mLineBuffer[3];
                            mLineBuffer[6] = e.getX()+offSet;
                            mLineBuffer[7] = e.getY() * phaseY;
                        } else {
                            mLineBuffer[2] = e.getX()+offSet;
                            mLineBuffer[3] = e.getY() * phaseY;
                        }
                    } else {

                        // The last visible entry has no successor, so it becomes a zero-length
                        // segment.
                        mLineBuffer[2] = mLineBuffer[0];
                        mLineBuffer[3] = mLineBuffer[1];

                    }

                    // always use the second color of the data set for the line
                    int colorIndex = 1;

                    trans.pointValuesToPixel(mLineBuffer);

                    // Entries are in x order, so once a segment starts past the right edge no
                    // later one can be visible.
                    if (!mViewPortHandler.isInBoundsRight(mLineBuffer[0]))
                        break;

                    // make sure the lines don't do shitty things outside
                    // bounds
                    if (!mViewPortHandler.isInBoundsLeft(mLineBuffer[2])
                            || (!mViewPortHandler.isInBoundsTop(mLineBuffer[1]) && !mViewPortHandler.isInBoundsBottom(mLineBuffer[3])))
                        continue;

                    // get the color that is set for this line-segment

                    mRenderPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
                    mRenderPaint.setColor(dataSet.getColor(colorIndex));

                    // ppe*2 floats is 4 for one plain line or 8 for the two lines of a step.
                    canvas.drawLines(mLineBuffer, 0, pointsPerEntryPair * 2, mRenderPaint);

                }
            }

        } else { // only one color per dataset

            // Single-color path: builds all segments into one buffer and draws them with a single
            // drawLines call.
            if (mLineBuffer.length < Math.max((entryCount) * pointsPerEntryPair, pointsPerEntryPair) * 2)
                mLineBuffer = new float[Math.max((entryCount) * pointsPerEntryPair, pointsPerEntryPair) * 4];

            // Nothing is drawn when the first visible entry is missing.
            if (dataSet.getEntryForIndex(mXBounds.min) != null) {

                int j = 0;
                for (int x = mXBounds.min; x <= mXBounds.range + mXBounds.min; x++) {

                      // Each segment runs from the previous entry to the current one. With min 0
                      // and range 2, x=0 gives a zero-length segment at entry 0, then x=1 draws
                      // 0→1 and x=2 draws 1→2: 12 floats for a plain line.
                      Entry e1 = dataSet.getEntryForIndex(x == 0 ? 0 : (x - 1));
                    Entry e2 = dataSet.getEntryForIndex(x);

                    if (e1 == null || e2 == null) continue;

                    mLineBuffer[j++] = e1.getX()+offSet;
                    mLineBuffer[j++] = e1.getY() * phaseY;

                    if (isDrawSteppedEnabled) {
                        mLineBuffer[j++] = e2.getX()+offSet;
                        mLineBuffer[j++] = e1.getY() * phaseY;
                        mLineBuffer[j++] = e2.getX()+offSet;
                        mLineBuffer[j++] = e1.getY() * phaseY;
                    }

                    mLineBuffer[j++] = e2.getX()+offSet;
                    mLineBuffer[j++] = e2.getY() * phaseY;
                }

                if (j > 0) {
                    trans.pointValuesToPixel(mLineBuffer);

                    // Matches the floats written per iteration: (range+1)·ppe·2, so 3·2·2 = 12 in
                    // the example above.
                    final int size = Math.max((mXBounds.range + 1) * pointsPerEntryPair, pointsPerEntryPair) * 2;
                    mRenderPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
                    mRenderPaint.setColor(dataSet.getColor(1));

                    canvas.drawLines(mLineBuffer, 0, size, mRenderPaint);
                }
            }
        }

        dataSet.isDrawCircleDashMarkerEnabled();
        // Clears any dash effect so later drawing with mRenderPaint is solid.
        mRenderPaint.setPathEffect(null);
    }



    @Override
    public void drawValues(Canvas c) {
        // Skips value drawing until the entry animation has ended.
        if(!mId){
            return;
        }
        List<ILineDataSet> dataSets = mChart.getLineData().getDataSets();
        mRenderPaint.setTextSize(Utils.convertDpToPixel(11));
        // Only the first data set is scanned and labelled.
        ILineDataSet dataSet = dataSets.get(0);
        applyValueTextStyle(dataSet);
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        // Returns pixel x,y pairs for entries mXBounds.min through mXBounds.max, so pair i/2 maps
        // to entry i/2 + min.
        float[] positions = trans.generateTransformedValuesLine(dataSet, mAnimator.getPhaseX(),
                mAnimator.getPhaseY(), mXBounds.min, mXBounds.max);

        float minV = 0,maxV = 0;
        int index = 0,minIndex = 0,maxIndex = 0;
        Entry minEntry = null,maxEntry = null;
        // Tracks the visible extremes. minIndex and maxIndex hold float-array offsets, so they
        // compare left-right order. With Y values 5,3,8,3,8, max ends at offset 8 (ties move right
        // via >=), min stays at offset 2 (strict <).
        for (int i = 0; i < positions.length; i += 2) {
            float targetX = positions[i];
            float targetY = positions[i + 1];
            if (!mViewPortHandler.isInBoundsRight(targetX)) {
                break;
            }
            if (!mViewPortHandler.isInBoundsLeft(targetX)
                    || !mViewPortHandler.isInBoundsY(targetY)) {
                continue;
            }

            Entry entry = dataSet.getEntryForIndex(i / 2 + mXBounds.min);
            // The first visible entry seeds both extremes and leaves both indices at 0. If nothing
            // is visible, both entries stay null and the labels fall back to value 0 at data point
            // (0,0).
            if(index == 0){
                maxV = minV = entry.getY();
                minEntry = maxEntry = entry;
                index ++;
            }else{
                if(entry.getY() >= maxV){
                    maxV = entry.getY();
                    maxEntry = entry;
                    maxIndex = i;
                }

                if(entry.getY() < minV){
                    minV = entry.getY();
                    minEntry = entry;
                    minIndex = i;
                }
            }

        }
        mOldTime = mOne;

        // Maximum right of the minimum: the min label sits below its point, moved left by its full
        // text width when half the width would cross the right content edge.
        if (maxIndex > minIndex) {
            //last minValue on the left
            String minValueS = NumberUtils.keepPrecisionR(minV, 3);
            int minOriginTextWidth = Utils.calcTextWidth(mRenderPaint, "← " + minValueS);
            int minTextHeight = Utils.calcTextHeight(mRenderPaint, "← " + minValueS);
            float[] minPoints = new float[]{minEntry == null ? 0 : (minEntry.getX() + offSet), minEntry == null ? 0 : minEntry.getY()};
            trans.pointValuesToPixel(minPoints);
            mRenderPaint.setColor(dataSet.getColor(0));
            if (minPoints[0] + minOriginTextWidth / 2 > mViewPortHandler.contentRight()) {
                int extraSpace = minOriginTextWidth;
                String minText = minValueS + "  ";
                c.drawText(minText,
                        minPoints[0] - extraSpace,
                        (float) (minPoints[1] + minTextHeight  * 1.5),
                        mRenderPaint);
            } else {
                String minText = "  " + minValueS;
                c.drawText(minText,
                        minPoints[0],
                        (float) (minPoints[1] + minTextHeight * 1.5),
                        mRenderPaint);
            }
            // A 3 dp dot in a fixed color marks the point after its label is drawn.
            mRenderPaint.setColor(Color.parseColor("#448EF6"));
            c.drawCircle(minPoints[0], minPoints[1], Utils.convertDpToPixel(3), mRenderPaint);


        } else {
            //last maxValue on the left
            String maxValueS1 = NumberUtils.keepPrecisionR(minV, 3);
            int maxOriginTextWidth = Utils.calcTextWidth(mRenderPaint, maxValueS1 + " →");
            int maxTextHeight = Utils.calcTextHeight(mRenderPaint, maxValueS1 + " →");
            float[] maxPoints = new float[]{minEntry == null ? 0 : (minEntry.getX() + offSet), minEntry == null ? 0 : minEntry.getY()};
            trans.pointValuesToPixel(maxPoints);
            mRenderPaint.setColor(dataSet.getColor(0));
            if (maxPoints[0] - maxOriginTextWidth / 2 < mViewPortHandler.contentLeft()) {
                String maxText = "  " + maxValueS1;
                c.drawText(maxText,
                        maxPoints[0],
                        (float) (maxPoints[1] + maxTextHeight * 1.2),
                        mRenderPaint);
            } else {
                String maxText = "" + maxValueS1;
                c.drawText(maxText,
                        (float) (maxPoints[0] - maxOriginTextWidth / 1.2),
                        (float) (maxPoints[1] + maxTextHeight * 1.2),
                        mRenderPaint);
            }
            mRenderPaint.setColor(Color.parseColor("#448EF6"));
            c.drawCircle(maxPoints[0], maxPoints[1], Utils.convertDpToPixel(3), mRenderPaint);
        }


        // The max label sits above its point. When it lies right of the minimum, the label goes
        // right of the point near the left edge and otherwise ends at the point.
        if (maxIndex > minIndex) {
            //last maxValue on the left
            String maxValueS1 = NumberUtils.keepPrecisionR(maxV, 3);
            int maxOriginTextWidth = Utils.calcTextWidth(mRenderPaint, maxValueS1 + " →");
            int maxTextHeight = Utils.calcTextHeight(mRenderPaint, maxValueS1 + " →");
            float[] maxPoints = new float[]{maxEntry == null ? 0 : (maxEntry.getX() + offSet), maxEntry == null ? 0 : maxEntry.getY()};
            mRenderPaint.setColor(dataSet.getColor(0));
            trans.pointValuesToPixel(maxPoints);
            if (maxPoints[0] - maxOriginTextWidth / 2 < mViewPortHandler.contentLeft()) {
                c.drawText("  " + maxValueS1,
                        maxPoints[0],
                        maxPoints[1] - maxTextHeight / 2,
                        mRenderPaint);
            } else {
                c.drawText(maxValueS1 + "  ",
                        maxPoints[0] - maxOriginTextWidth,
                        maxPoints[1] - maxTextHeight / 2,
                        mRenderPaint);
            }

            mRenderPaint.setColor(Color.parseColor("#448EF6"));

            c.drawCircle(maxPoints[0], maxPoints[1],
                    Utils.convertDpToPixel(3), mRenderPaint);

        } else {
            //last maxValue on the left
            String maxValueS2 = NumberUtils.keepPrecisionR(maxV, 3);
            int maxOriginTextWidth = Utils.calcTextWidth(mRenderPaint, "  " + maxValueS2);
            int maxTextHeight = Utils.calcTextHeight(mRenderPaint, "  " + maxValueS2);
            float[] maxPoints = new float[]{maxEntry == null ? 0 : (maxEntry.getX() + offSet), maxEntry == null ? 0 : maxEntry.getY()};
            mRenderPaint.setColor(dataSet.getColor(0));
            trans.pointValuesToPixel(maxPoints);
            if (maxPoints[0] + maxOriginTextWidth / 2 > mViewPortHandler.contentRight()) {
                c.drawText(maxValueS2 + "  ",
                        maxPoints[0] - maxOriginTextWidth,
                        maxPoints[1] - maxTextHeight / 4,
                        mRenderPaint);
            } else {
                c.drawText("  " + maxValueS2,
                        maxPoints[0],
                        maxPoints[1] - maxTextHeight / 4,
                        mRenderPaint);
            }

            mRenderPaint.setColor(Color.parseColor("#448EF6"));

            c.drawCircle(maxPoints[0], maxPoints[1],
                    Utils.convertDpToPixel(3), mRenderPaint);

        }

    }


    /**
     * Wraps the pixel position in an event tagged with the data set's day type and hands it to
     * EventBus.
     */
    public void postPosition(ILineDataSet dataSet, float cx, float cy) {
        // Packs the pixel coordinates into a position model and posts it on the default EventBus
        // under the data set's time day type.
        CirclePositionTime circlePositionTime = new CirclePositionTime();
        circlePositionTime.cx = cx;
        circlePositionTime.cy = cy;

        BaseEvent baseEvent = new BaseEvent(dataSet.getTimeDayType());
        baseEvent.obj = circlePositionTime;
        EventBus.getDefault().post(baseEvent);

    }

    public void drawCircleDashMarker(Canvas c, ILineDataSet dataSet, int entryCount) {
    }
}
