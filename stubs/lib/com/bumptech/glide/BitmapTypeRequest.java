/*
 * Stand-in for Glide 3.x (the served glide 3.7.0 reaches for the old android.support library in
 * Glide.with and cannot load here): a request that delivers a Bitmap.
 */
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;

public class BitmapTypeRequest<ModelType> extends GenericRequestBuilder<ModelType, Bitmap> {

    BitmapTypeRequest(GenericRequestBuilder<ModelType, ?> request) {
        super(request);
    }

    @Override
    Bitmap transcode(Bitmap bitmap) {
        return bitmap;
    }

    @Override
    Target<Bitmap> imageViewTarget(ImageView view) {
        return new BitmapImageViewTarget(view);
    }
}
