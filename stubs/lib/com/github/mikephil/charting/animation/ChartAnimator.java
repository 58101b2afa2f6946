// Stand-in for MPAndroidChart (com.github.mikephil.charting, the app's private fork): not served,
// and a renderer. Only the members OrderTimeLineChartRenderer (the project's own renderer) uses.
package com.github.mikephil.charting.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/** Drives the x phase from 0 to 1 and tells the AnimationEnd when it gets there. */
public class ChartAnimator {
    private float phaseX = 1f;
    private float phaseY = 1f;
    private AnimationEnd animationEnd;

    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        // Only the phase changes, so nothing redraws the chart; MPAndroidChart's animator passes
        // each update on to the chart.
        animator.addUpdateListener(update -> phaseX = (float) update.getAnimatedValue());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animationEnd != null) animationEnd.onAnimationEnd();
            }
        });
        animator.start();
    }

    public float getPhaseX() {
        return phaseX;
    }

    public float getPhaseY() {
        return phaseY;
    }

    public void setAnimationEnd(AnimationEnd animationEnd) {
        this.animationEnd = animationEnd;
    }

    public interface AnimationEnd {
        void onAnimationEnd();
    }
}
