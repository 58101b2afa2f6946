/*
 * Stand-in for Glide 3.x (the served glide 3.7.0 reaches for the old android.support library in
 * Glide.with and cannot load here): where transformations ask for reusable bitmaps.
 */
package com.bumptech.glide.load.engine.bitmap_recycle;

import android.graphics.Bitmap;

/**
 * Glide's also has put and getDirty.
 */
public interface BitmapPool {
    /** A cleared bitmap of that size and config, or null when the pool holds none. */
    Bitmap get(int width, int height, Bitmap.Config config);
}
