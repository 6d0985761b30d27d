/*
 * A static front for a single ImageCache.Store built with 800, to which every method hands its
 * work. The store is created when the class loads and is shared by all callers, so it holds one
 * set of entries for the whole app.
 */
package com.belravel.common.android.util;

import android.graphics.Bitmap;
import android.os.Handler;

/**
 * Small pictures (team logos, icons, thumbnails) by URL, kept in a memory of their own so that
 * clearing or filling {@link ImageCache} with large images does not drop them. Works as
 * ImageCache does, and tells the same {@link ImageCache.ImageCacheListener}.
 */
public class ThumbnailCache {

    private static final ImageCache.Store thumbnails = new ImageCache.Store(800);

    public static boolean containsImageForUrl(String url) {
        return thumbnails.contains(url);
    }

    /** The cached picture, or null when it is not (or no longer) in memory. */
    public static Bitmap cachedImageForUrl(String url) {
        return thumbnails.get(url);
    }

    /**
     * Downloads the picture off the main thread, caches it and tells the listener on the
     * handler's thread (the main thread when the handler is null).
     */
    public static void retreiveImage(Handler handler, String url, ImageCache.ImageCacheListener listener, Object tag) {
        thumbnails.retrieve(handler, url, listener, tag);
    }

    /** Pictures larger than this many pixels on their longer side are scaled down to it. */
    public static void setMaxImageSize(int size) {
        // This writes the field of the shared store, so the new size applies to every thumbnail
        // caller, not to one request.
        thumbnails.maxImageSize = size;
    }
}
