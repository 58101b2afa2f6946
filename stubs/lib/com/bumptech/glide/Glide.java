/*
 * Stand-in for Glide 3.x (the served glide 3.7.0 reaches for the old android.support library in
 * Glide.with and cannot load here). Entry point and loader: a request's model (an http(s) URL, a file
 * path or content/file/resource URI string, a File, or a resource id) is read and decoded on a
 * background thread; the result is delivered to the target on the main thread. No caches.
 */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Glide {

    private static Glide glide;

    /**
     * Unbounded, so every load starts at once, unlike Glide, which caps its source threads.
     */
    static final ExecutorService LOADERS = Executors.newCachedThreadPool();
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static OkHttpClient client;

    /** Holds no bitmaps, so transformations always draw into new ones. */
    private final BitmapPool bitmapPool = (width, height, config) -> null;

    public static RequestManager with(Context context) {
        // Returns a new manager on each call with no lifecycle, unlike Glide's single manager per
        // activity or fragment.
        return new RequestManager(context);
    }

    public static synchronized Glide get(Context context) {
        if (glide == null) {
            glide = new Glide();
        }
        return glide;
    }

    public BitmapPool getBitmapPool() {
        return bitmapPool;
    }

    /** Reads and decodes the model; runs on a loader thread. */
    static Bitmap decode(Context context, Object model) throws IOException {
        if (model instanceof Integer) {
            return decodeResource(context, (Integer) model);
        }
        if (model instanceof File) {
            return decodeStream(new FileInputStream((File) model), model);
        }
        String source = model == null ? "" : model.toString();
        if (source.isEmpty()) {
            throw new IOException("No image to load");
        }
        if (source.startsWith("http://") || source.startsWith("https://")) {
            return download(source);
        }
        Uri uri = Uri.parse(source);
        if (uri.getScheme() == null) {
            return decodeStream(new FileInputStream(source), source);
        }
        InputStream stream = context.getContentResolver().openInputStream(uri);
        if (stream == null) {
            throw new IOException("Cannot open " + source);
        }
        return decodeStream(stream, source);
    }

    private static Bitmap download(String url) throws IOException {
        synchronized (Glide.class) {
            if (client == null) {
                client = new OkHttpClient();
            }
        }
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            byte[] bytes = response.body().bytes();
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap == null) {
                throw new IOException("Not an image: " + url);
            }
            return bitmap;
        }
    }

    private static Bitmap decodeStream(InputStream stream, Object source) throws IOException {
        try (InputStream in = stream) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("Not an image: " + source);
            }
            return bitmap;
        }
    }

    /** Bitmap resources decode directly; other drawables (vectors, shapes) are drawn at their own size. */
    private static Bitmap decodeResource(Context context, int resourceId) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
        if (bitmap != null) {
            return bitmap;
        }
        Drawable drawable = ContextCompat.getDrawable(context, resourceId);
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            throw new IOException("Cannot draw resource " + resourceId);
        }
        bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
