/*
 * Stand-in for Glide 3.x (the served glide 3.7.0 reaches for the old android.support library in
 * Glide.with and cannot load here): a loaded resource handed through transformations.
 */
package com.bumptech.glide.load.engine;

public interface Resource<Z> {
    /**
     * Glide's also has getSize and recycle.
     */
    Z get();
}
