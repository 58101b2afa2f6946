/*
 * Stand-in for Glide 3.x (the served glide 3.7.0 reaches for the old android.support library in
 * Glide.with and cannot load here): a request that delivers a GlideDrawable, or a Bitmap after
 * asBitmap().
 */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;

public class DrawableTypeRequest<ModelType> extends GenericRequestBuilder<ModelType, GlideDrawable> {

    DrawableTypeRequest(Context context, ModelType model) {
        super(context, model);
    }

    public BitmapTypeRequest<ModelType> asBitmap() {
        return new BitmapTypeRequest<>(this);
    }

    @Override
    GlideDrawable transcode(Bitmap bitmap) {
        // GIFs arrive as still images here, unlike Glide's animated GIF drawable.
        return new GlideDrawable(context.getResources(), bitmap);
    }

    @Override
    Target<GlideDrawable> imageViewTarget(ImageView view) {
        return new ImageViewTarget<GlideDrawable>(view) {
            @Override
            protected void setResource(GlideDrawable resource) {
                view.setImageDrawable(resource);
            }
        };
    }
}
