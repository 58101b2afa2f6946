/*
 * Stand-in for Glide 3.x (the served glide 3.7.0 reaches for the old android.support library in
 * Glide.with and cannot load here): a step applied to each loaded resource (see
 * GenericRequestBuilder.bitmapTransform).
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.engine.Resource;

public interface Transformation<T> {

    /** Returns the transformed resource for a target of the given size. */
    Resource<T> transform(Resource<T> resource, int outWidth, int outHeight);

    /** Identifies the transformation and its settings. */
    String getId();
}
