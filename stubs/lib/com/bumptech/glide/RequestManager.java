/*
 * Stand-in for Glide 3.x (the served glide 3.7.0 reaches for the old android.support library in
 * Glide.with and cannot load here): starts requests for one context.
 */
package com.bumptech.glide;

import android.content.Context;

import java.io.File;

/**
 * Glide also loads Uri, URL and byte[] models.
 */
public class RequestManager {

    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    /** An http(s) URL, a file path, or a content/file/android.resource URI. */
    public DrawableTypeRequest<String> load(String string) {
        return new DrawableTypeRequest<>(context, string);
    }

    /** A drawable resource id. */
    public DrawableTypeRequest<Integer> load(Integer resourceId) {
        return new DrawableTypeRequest<>(context, resourceId);
    }

    public DrawableTypeRequest<File> load(File file) {
        return new DrawableTypeRequest<>(context, file);
    }
}
