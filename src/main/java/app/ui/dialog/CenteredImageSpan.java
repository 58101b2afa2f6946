/*
 * Draws an inline drawable centred on its line of text and shifted 6dp right. It also reports font
 * metrics so that the line's height is built around the drawable.
 */
package app.ui.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import app.util.AppUtils;

public class CenteredImageSpan extends ImageSpan {
    public CenteredImageSpan(Context context, int drawableRes) {
        super(context, drawableRes);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        // Example: top 0, bottom 60 and a drawable 20 high give (60 - 0 - 20) / 2 + 0 = 20, which
        // centres the drawable in the 60px line.
        int transY = (bottom - top - drawable.getBounds().bottom) / 2 + top;
        canvas.translate(x + AppUtils.INSTANCE.dpToPx(6), transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
            int fontHeight = fontMetricsInt.bottom - fontMetricsInt.top;
            int drHeight = rect.bottom - rect.top;
            // The box is raised by a quarter of the font height. Font height 40 and drawable
            // height 20 give top and ascent -20, bottom and descent 0.
            int centerY = fontHeight / 4;
            int halfDrHeight = drHeight / 2;
            fm.top = -(halfDrHeight + centerY);
            fm.ascent = -(halfDrHeight + centerY);
            fm.bottom = halfDrHeight - centerY;
            fm.descent = halfDrHeight - centerY;
        }

        // The advance width is the right edge of the drawable's bounds.
        return rect.right;

    }
}
