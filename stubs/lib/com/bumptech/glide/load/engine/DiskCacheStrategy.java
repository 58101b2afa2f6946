/*
 * Stand-in for Glide 3.x (the served glide 3.7.0 reaches for the old android.support library in
 * Glide.with and cannot load here).
 */
package com.bumptech.glide.load.engine;

/** What a request may keep on disk; this stand-in keeps nothing, so the choice does not change a load. */
public enum DiskCacheStrategy {
    /**
     * Glide also has SOURCE and RESULT.
     */
    ALL,
    NONE
}
