/*
 * Stand-in for Glide 3.x (the served glide 3.7.0 reaches for the old android.support library in
 * Glide.with and cannot load here): the transition a target may run when its resource arrives; this
 * stand-in delivers without one.
 */
package com.bumptech.glide.request.animation;

/**
 * Glide's declares animate.
 */
public interface GlideAnimation<R> {
}
