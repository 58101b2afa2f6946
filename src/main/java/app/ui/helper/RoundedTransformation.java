/*
 * Glide transformation that copies a bitmap into a same-size ARGB_8888 bitmap, painting only a
 * rectangle whose chosen corners are rounded by radius. transform takes the output bitmap from
 * Glide's pool, or creates one, and draws through a shader on the source. drawShape then picks one
 * drawing helper from shape. The requested outWidth and outHeight are ignored. getId combines the
 * settings into a string that identifies this transformation.
 */
package app.ui.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * 圆角裁剪
 */
public class RoundedTransformation implements Transformation<Bitmap> {

    /**
     * The constructor always overwrites this default; a null shape would make the switch in
     * drawShape throw.
     */
    public CornerType shape = CornerType.ALL;
    public final BitmapPool pool;
    public final int radius;
    /**
     * Side of the square that bounds each corner's quarter circle.
     */
    public final int diameter;

    public RoundedTransformation(final Context context, final int radius,
                          CornerType shape) {
        // The same pool supplies the output bitmap and receives it back through the returned
        // BitmapResource.
        this.pool = Glide.get(context).getBitmapPool();
        this.shape = shape;
        this.radius = radius;
        this.diameter = radius * 2;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> onTransform, int outWidth, int outHeight) {
        Bitmap source = onTransform.get();
        int width = source.getWidth();
        int height = source.getHeight();

        // A null from the pool falls back to a freshly allocated bitmap of the source's size.
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // With the source as shader, every shape drawn with this paint shows the source pixels at
        // the same coordinates. CLAMP only matters outside the source bounds, which the shapes
        // never reach.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        drawShape(canvas, paint, width, height);
        return BitmapResource.obtain(bitmap, pool);
    }

    /**
     * 根据圆角类型绘制
     */
    private void drawShape(Canvas canvas, Paint paint, float width, float height) {
        // Any unlisted value falls through to the ALL case.
        switch (shape) {
            case ALL:
            default:
                canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
                break;
            case TOP:
                drawTop(canvas, paint, width, height);
                break;
            case BOTTOM:
                drawBottom(canvas, paint, width, height);
                break;
            case LEFT:
                drawLeft(canvas, paint, width, height);
                break;
            case RIGHT:
                drawRight(canvas, paint, width, height);
                break;
            case LEFT_TOP:
                drawLeftTop(canvas, paint, width, height);
                break;
            case RIGHT_TOP:
                drawRightTop(canvas, paint, width, height);
                break;
            case LEFT_BOTTOM:
                drawLeftBottom(canvas, paint, width, height);
                break;
            case RIGHT_BOTTOM:
                drawRightBottom(canvas, paint, width, height);
                break;
        }
    }

    /**
     * Rounds only the top-left corner: one rectangle covers everything right of x = radius, a
     * strip covers the left column below y = radius, and a pie wedge fills the corner. Example
     * with radius 10 on a 100x50 bitmap: rectangles (10,0,100,50) and (0,10,10,50), plus an arc in
     * the square (0,0,20,20) from 180 to 270 degrees, which is 9 o'clock to 12 o'clock, centered
     * at (10,10).
     */
    private void drawLeftTop(Canvas canvas, Paint paint, float width, float height) {
        canvas.drawRect(new RectF(radius, 0, width, height), paint);
        canvas.drawRect(new RectF(0, radius, radius, height), paint);
        canvas.drawArc(new RectF(0, 0, diameter, diameter), 180, 90, true, paint);
    }

    /**
     * Mirror of drawLeftTop: the wedge from 270 to 360 degrees rounds the top-right corner.
     */
    private void drawRightTop(Canvas canvas, Paint paint, float width, float height) {
        canvas.drawRect(new RectF(0, 0, width - radius, height), paint);
        canvas.drawRect(new RectF(width - radius, radius, width, height), paint);
        canvas.drawArc(new RectF(width - diameter, 0, width, diameter), 270, 90, true, paint);
    }

    /**
     * The wedge from 90 to 180 degrees (6 to 9 o'clock) rounds the bottom-left corner.
     */
    private void drawLeftBottom(Canvas canvas, Paint paint, float width, float height) {
        canvas.drawRect(new RectF(0, 0, width, height - radius), paint);
        canvas.drawRect(new RectF(radius, height - radius, width, height), paint);
        canvas.drawArc(new RectF(0, height - diameter, diameter, height), 90, 90, true, paint);
    }

    /**
     * The wedge from 0 to 90 degrees (3 to 6 o'clock) rounds the bottom-right corner.
     */
    private void drawRightBottom(Canvas canvas, Paint paint, float width, float height) {
        canvas.drawRect(new RectF(0, 0, width, height - radius), paint);
        canvas.drawRect(new RectF(0, height - radius, width - radius, height), paint);
        canvas.drawArc(new RectF(width - diameter, height - diameter, width, height), 0, 90, true, paint);
    }

    /**
     * The left strip stops radius short of both ends, so the two wedges can fill the top-left and
     * bottom-left corners.
     */
    private void drawLeft(Canvas canvas, Paint paint, float width, float height) {
        canvas.drawRect(new RectF(radius, 0, width, height), paint);
        canvas.drawRect(new RectF(0, radius, radius, height - radius), paint);
        canvas.drawArc(new RectF(0, 0, diameter, diameter), 180, 90, true, paint);
        canvas.drawArc(new RectF(0, height - diameter, diameter, height), 90, 90, true, paint);
    }

    /**
     * Same layout as drawLeft, mirrored onto the right edge.
     */
    private void drawRight(Canvas canvas, Paint paint, float width, float height) {
        canvas.drawRect(new RectF(0, 0, width - radius, height), paint);
        canvas.drawRect(new RectF(width - radius, radius, width, height - radius), paint);
        canvas.drawArc(new RectF(width - diameter, 0, width, diameter), 270, 90, true, paint);
        canvas.drawArc(new RectF(width - diameter, height - diameter, width, height), 0, 90, true, paint);
    }

    /**
     * The top strip runs between the two corner squares, and the wedges round the top-left and
     * top-right corners.
     */
    private void drawTop(Canvas canvas, Paint paint, float width, float height) {
        canvas.drawRect(new RectF(0, radius, width, height), paint);
        canvas.drawRect(new RectF(radius, 0, width - radius, radius), paint);
        canvas.drawArc(new RectF(0, 0, diameter, diameter), 180, 90, true, paint);
        canvas.drawArc(new RectF(width - diameter, 0, width, diameter), 270, 90, true, paint);
    }

    /**
     * The bottom strip runs between the two corner squares, and the wedges round the bottom-left
     * and bottom-right corners.
     */
    private void drawBottom(Canvas canvas, Paint paint, float width, float height) {
        canvas.drawRect(new RectF(0, 0, width, height - radius), paint);
        canvas.drawRect(new RectF(radius, height - radius, width - radius, height), paint);
        canvas.drawArc(new RectF(0, height - diameter, diameter, height), 90, 90, true, paint);
        canvas.drawArc(new RectF(width - diameter, height - diameter, width, height), 0, 90, true, paint);
    }

    /**
     * Selects which corners drawShape rounds; the corners not listed stay square.
     */
    public enum CornerType {
        /**
         * 四个角落都是圆角
         */
        ALL,
        /**
         * 顶部左侧1个圆角
         */
        LEFT_TOP,
        /**
         * 底部左侧1个圆角
         */
        LEFT_BOTTOM,
        /**
         * 顶部右侧1个圆脚
         */
        RIGHT_TOP,
        /**
         * 底部右侧1个圆圆角
         */
        RIGHT_BOTTOM,
        /**
         * 左侧2个圆角
         */
        LEFT,
        /**
         * 右侧2个圆角
         */
        RIGHT,
        /**
         * 底部2个圆角
         */
        BOTTOM,
        /**
         * 顶部2个圆角
         */
        TOP
    }

    @Override
    public String getId() {
        // Glide uses this string to tell transformations apart, so it includes every setting that
        // changes the output; two instances with the same radius and corner type give the same id.
        return "RoundedTransformation(radius=" + radius + ", diameter=" + diameter
                + ", cornerType=" + shape + ")";
    }
}
