/*
 * Stand-in for OtpView (com.github.mukeshsolanki, published on JitPack only, so not served): a digit
 * field drawn as a row of item boxes, one typed character centred in each. The number of boxes is the
 * field's android:maxLength, else 4.
 */
package com.mukesh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.Arrays;

public class OtpView extends AppCompatEditText {

    private Drawable itemBackground;

    public OtpView(Context context) {
        super(context);
        init();
    }

    public OtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OtpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setCursorVisible(false);
        setBackground(null);
        if (lengthFilter() == null) {
            InputFilter[] filters = Arrays.copyOf(getFilters(), getFilters().length + 1);
            filters[filters.length - 1] = new InputFilter.LengthFilter(4);
            setFilters(filters);
        }
    }

    /** The drawable behind each item box. */
    public void setItemBackground(Drawable background) {
        itemBackground = background;
        invalidate();
    }

    private InputFilter.LengthFilter lengthFilter() {
        for (InputFilter filter : getFilters()) {
            if (filter instanceof InputFilter.LengthFilter) {
                return (InputFilter.LengthFilter) filter;
            }
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        InputFilter.LengthFilter filter = lengthFilter();
        // The box count is read from the length filter here; the library takes it from its own
        // itemCount attribute, default 4, and sets the maximum length from that.
        int count = filter != null ? Math.max(1, filter.getMax()) : 4;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int gap = count > 1 ? width / (count * 4) : 0;
        int itemWidth = (width - gap * (count - 1)) / count;
        Paint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.setTextAlign(Paint.Align.CENTER);
        float baseline = getPaddingTop() + height / 2f - (paint.descent() + paint.ascent()) / 2f;
        Editable text = getText();
        for (int i = 0; i < count; i++) {
            int left = getPaddingLeft() + i * (itemWidth + gap);
            // Only the item background is drawn here; the library also strokes each item's outline
            // or underline in its line colour.
            if (itemBackground != null) {
                itemBackground.setBounds(left, getPaddingTop(), left + itemWidth, getPaddingTop() + height);
                itemBackground.draw(canvas);
            }
            if (text != null && i < text.length()) {
                canvas.drawText(text, i, i + 1, left + itemWidth / 2f, baseline, paint);
            }
        }
    }
}
