package com.brilanor.dxb.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.core.widget.NestedScrollView;

import n.a.q.a_2;
import n.a.q.g_2;

public class SkinNestedScrollView extends NestedScrollView implements g_2 {

    public final a_2 skinHelper;

    public SkinNestedScrollView(Context context) {
        this(context, null);
    }

    public SkinNestedScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        skinHelper = new a_2(this);
        skinHelper.c(attrs, defStyleAttr);
    }

    @Override
    public void setBackgroundResource(@DrawableRes int resid) {
        super.setBackgroundResource(resid);
        if (skinHelper != null) {
            skinHelper.d(resid);
        }
    }

    @Override
    public void t() {
        if (skinHelper != null) {
            skinHelper.a();
        }
    }

}
