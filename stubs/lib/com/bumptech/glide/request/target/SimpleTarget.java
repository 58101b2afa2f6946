/*
 * Stand-in for Glide 3.x (the served glide 3.7.0 reaches for the old android.support library in
 * Glide.with and cannot load here): a target that only needs onResourceReady.
 */
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

/**
 * No width/height constructor, unlike Glide's.
 */
public abstract class SimpleTarget<Z> implements Target<Z> {

    @Override
    public void onLoadStarted(Drawable placeholder) {
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
    }
}
