package com.brilanor.dxb.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.brilanor.dxb.R;
import com.mukesh.OtpView;

import n.a.i.a.d_2;
import n.a.q.c_2;
import n.a.q.g_2;

public class SkinOptView extends OtpView implements g_2 {

    public int skinResId = 0;

    public SkinOptView(Context context) {
        super(context);
    }

    public SkinOptView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinOptView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OtpView, defStyleAttr, 0);
        skinResId = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        t();
    }


    @Override
    public void t() {
        skinResId = c_2.b(skinResId);
        if (skinResId != 0) {
            setItemBackground(d_2.g(getContext(), skinResId));
        }
    }

}
