/*
 * Stand-in for Glide 3.x (the served glide 3.7.0 reaches for the old android.support library in
 * Glide.with and cannot load here): the options of one load and into(), which runs it. The target size
 * is the override size, else the ImageView's laid-out size; centerCrop / fitCenter scale to it and
 * bitmapTransform steps follow. A newer load into the same ImageView supersedes an older one.
 */
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class GenericRequestBuilder<ModelType, TranscodeType> {

    private static final GlideAnimation<Object> NO_ANIMATION = new GlideAnimation<Object>() { };
    /** The latest load per ImageView (or per other target); touched on the main thread only. */
    private static final Map<Object, Object> LATEST = new WeakHashMap<>();

    final Context context;
    final ModelType model;
    private int placeholderId;
    private int errorId;
    private int overrideWidth;
    private int overrideHeight;
    private boolean centerCrop;
    private boolean fitCenter;
    private final List<Transformation<Bitmap>> transformations = new ArrayList<>();

    GenericRequestBuilder(Context context, ModelType model) {
        this.context = context;
        this.model = model;
    }

    GenericRequestBuilder(GenericRequestBuilder<ModelType, ?> other) {
        this(other.context, other.model);
        placeholderId = other.placeholderId;
        errorId = other.errorId;
        overrideWidth = other.overrideWidth;
        overrideHeight = other.overrideHeight;
        centerCrop = other.centerCrop;
        fitCenter = other.fitCenter;
        transformations.addAll(other.transformations);
    }

    abstract TranscodeType transcode(Bitmap bitmap);

    abstract Target<TranscodeType> imageViewTarget(ImageView view);

    // ---- options ----

    public GenericRequestBuilder<ModelType, TranscodeType> placeholder(int resourceId) {
        placeholderId = resourceId;
        return this;
    }

    public GenericRequestBuilder<ModelType, TranscodeType> error(int resourceId) {
        errorId = resourceId;
        return this;
    }

    public GenericRequestBuilder<ModelType, TranscodeType> override(int width, int height) {
        overrideWidth = width;
        overrideHeight = height;
        return this;
    }

    /** Scales to cover the target size and crops the overflow evenly. */
    public GenericRequestBuilder<ModelType, TranscodeType> centerCrop() {
        centerCrop = true;
        fitCenter = false;
        return this;
    }

    /** Scales to fit inside the target size, keeping the aspect ratio. */
    public GenericRequestBuilder<ModelType, TranscodeType> fitCenter() {
        fitCenter = true;
        centerCrop = false;
        return this;
    }

    @SafeVarargs
    public final GenericRequestBuilder<ModelType, TranscodeType> bitmapTransform(Transformation<Bitmap>... steps) {
        // Steps are appended to those set earlier and run after any centerCrop or fitCenter
        // scaling. In Glide 3, each transform call, including centerCrop and fitCenter, replaces
        // the earlier transformation.
        transformations.addAll(Arrays.asList(steps));
        return this;
    }

    /** See Priority: loads are not queued, so this does not change a load. */
    public GenericRequestBuilder<ModelType, TranscodeType> priority(Priority priority) {
        return this;
    }

    /** No disk cache here: every load reads its source. */
    public GenericRequestBuilder<ModelType, TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        return this;
    }

    /** No memory cache here: every load decodes anew. */
    public GenericRequestBuilder<ModelType, TranscodeType> skipMemoryCache(boolean skip) {
        return this;
    }

    // ---- running ----

    public Target<TranscodeType> into(ImageView view) {
        // No scaling is chosen from the ImageView's scaleType here. Glide 3, when no
        // transformation is set, applies centerCrop or fitCenter according to that scale type.
        return into(imageViewTarget(view));
    }

    public <Y extends Target<TranscodeType>> Y into(Y target) {
        Object key = target instanceof ImageViewTarget ? ((ImageViewTarget<?>) target).getView() : target;
        Object load = new Object();
        LATEST.put(key, load);

        int width = overrideWidth;
        int height = overrideHeight;
        if ((width <= 0 || height <= 0) && target instanceof ImageViewTarget) {
            ImageView view = ((ImageViewTarget<?>) target).getView();
            // The view's size is read once, at this moment. A view that is not laid out yet gives
            // 0, so no scaling happens. Glide 3 instead waits for layout before it loads.
            width = view.getWidth();
            height = view.getHeight();
        }
        int targetWidth = width;
        int targetHeight = height;

        Drawable placeholder = drawable(placeholderId);
        target.onLoadStarted(placeholder);
        Glide.LOADERS.execute(() -> {
            Bitmap result;
            try {
                result = transform(Glide.decode(context, model), targetWidth, targetHeight);
            } catch (Exception e) {
                Glide.MAIN.post(() -> {
                    if (isCurrent(key, load)) {
                        target.onLoadFailed(e, errorId != 0 ? drawable(errorId) : placeholder);
                    }
                });
                return;
            }
            Glide.MAIN.post(() -> {
                if (isCurrent(key, load)) {
                    // The resource is handed over with no animation. Glide 3 cross-fades drawable
                    // loads by default.
                    target.onResourceReady(transcode(result), NO_ANIMATION);
                }
            });
        });
        return target;
    }

    /** Still the latest load for its target, and its activity is still alive. */
    private boolean isCurrent(Object key, Object load) {
        if (LATEST.get(key) != load) {
            return false;
        }
        LATEST.remove(key);
        return !(context instanceof Activity) || !((Activity) context).isDestroyed();
    }

    private Bitmap transform(Bitmap bitmap, int width, int height) {
        if (width > 0 && height > 0 && (centerCrop || fitCenter)) {
            bitmap = scale(bitmap, width, height, centerCrop);
        }
        if (transformations.isEmpty()) {
            return bitmap;
        }
        int outWidth = width > 0 ? width : bitmap.getWidth();
        int outHeight = height > 0 ? height : bitmap.getHeight();
        Resource<Bitmap> resource = BitmapResource.obtain(bitmap, Glide.get(context).getBitmapPool());
        for (Transformation<Bitmap> step : transformations) {
            resource = step.transform(resource, outWidth, outHeight);
        }
        return resource.get();
    }

    private static Bitmap scale(Bitmap source, int width, int height, boolean crop) {
        float scaleX = width / (float) source.getWidth();
        float scaleY = height / (float) source.getHeight();
        if (!crop) {
            float scale = Math.min(scaleX, scaleY);
            return Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)),
                    Math.max(1, Math.round(source.getHeight() * scale)), true);
        }
        float scale = Math.max(scaleX, scaleY);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - source.getWidth() * scale) / 2f, (height - source.getHeight() * scale) / 2f);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    private Drawable drawable(int resourceId) {
        return resourceId != 0 ? ContextCompat.getDrawable(context, resourceId) : null;
    }
}
