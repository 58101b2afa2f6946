/*
 * NestedScrollView whose background follows the skin library. A SkinCompatBackgroundHelper reads
 * the background from XML attributes at construction and records later setBackgroundResource
 * calls. The helper reapplies that background whenever applySkin runs on a skin change.
 */
package com.brilanor.dxb.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.core.widget.NestedScrollView;

import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatSupportable;

public class SkinNestedScrollView extends NestedScrollView implements SkinCompatSupportable {

    public final SkinCompatBackgroundHelper skinHelper;

    public SkinNestedScrollView(Context context) {
        this(context, null);
    }

    public SkinNestedScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        skinHelper = new SkinCompatBackgroundHelper(this);
        skinHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    @Override
    public void setBackgroundResource(@DrawableRes int resid) {
        super.setBackgroundResource(resid);
        // skinHelper is assigned only after the super constructor returns, so a call made during
        // that constructor would find it null.
        if (skinHelper != null) {
            skinHelper.onSetBackgroundResource(resid);
        }
    }

    @Override
    public void applySkin() {
        if (skinHelper != null) {
            skinHelper.applySkin();
        }
    }

}
