/*
 * OtpView whose item background comes from a skinnable drawable resource. Each constructor that
 * takes attributes reads a resource id from index 0 of R.styleable.OtpView and applies it, and
 * applySkin reloads the drawable for the current skin. The single-argument constructor reads no
 * attributes, so skinResId stays 0 there.
 */
package com.brilanor.dxb.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.brilanor.dxb.R;
import com.mukesh.OtpView;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatHelper;
import skin.support.widget.SkinCompatSupportable;

public class SkinOptView extends OtpView implements SkinCompatSupportable {

    public int skinResId = 0;

    public SkinOptView(Context context) {
        super(context);
    }

    public SkinOptView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OtpView, 0, 0);
        skinResId = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        applySkin();
    }

    public SkinOptView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OtpView, defStyleAttr, 0);
        skinResId = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        applySkin();
    }


    @Override
    public void applySkin() {
        // The id passes through SkinCompatHelper.checkResourceId first; when the result is 0, the
        // current item background is left as it is.
        skinResId = SkinCompatHelper.checkResourceId(skinResId);
        if (skinResId != 0) {
            setItemBackground(SkinCompatResources.getDrawable(getContext(), skinResId));
        }
    }

}
