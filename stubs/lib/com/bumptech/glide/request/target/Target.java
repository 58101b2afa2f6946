/*
 * Stand-in for Glide 3.x (the served glide 3.7.0 reaches for the old android.support library in
 * Glide.with and cannot load here): what a request delivers to, on the main thread.
 */
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;

/**
 * Glide's also declares getSize, onLoadCleared and setRequest.
 */
public interface Target<R> {

    /** The load begins; placeholder is the request's placeholder, or null. */
    void onLoadStarted(Drawable placeholder);

    /** The load failed; errorDrawable is the request's error drawable (else its placeholder), or null. */
    void onLoadFailed(Exception e, Drawable errorDrawable);

    void onResourceReady(R resource, GlideAnimation<? super R> glideAnimation);
}
