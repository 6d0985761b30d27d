/*
 * Keeps downloaded full-size pictures in an LRU memory cache keyed by URL and fetches missing ones
 * on a pool of three background threads. retreiveImage hands the request to Store.retrieve, which
 * checks the cache, downloads through ConnectionFactory, decodes with BitmapUtils.decode bounded
 * by maxImageSize, stores the bitmap and then posts the listener call to a handler's looper. The
 * LruCache is built the first time any method touches it, with whatever BitmapUtils.cacheBytes
 * holds at that moment.
 */
package com.belravel.common.android.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Full-size images by URL, kept in memory. A screen shows {@link #cachedImageForUrl} at once when
 * {@link #containsImageForUrl} says it is there, and otherwise asks {@link #retreiveImage}, whose
 * listener gets the bitmap later on the given handler's thread.
 * {@link ThumbnailCache} is the same for small pictures such as logos, in its own memory.
 */
public class ImageCache {

    /** Told when an image asked of {@link #retreiveImage} has arrived. */
    public interface ImageCacheListener {
        /**
         * @param url   the URL that was asked for
         * @param image the picture, already in the cache
         * @param tag   the object given to retreiveImage, to tell the requests apart
         */
        void onImageRetreived(String url, Bitmap image, Object tag);
    }

    /**
     * The one Store of this class, so every caller shares one cache and one download pool; 1281 px
     * is the limit on the longer side until setMaxImageSize changes it.
     */
    private static final Store images = new Store(1281);

    public static boolean containsImageForUrl(String url) {
        return images.contains(url);
    }

    /** The cached picture, or null when it is not (or no longer) in memory. */
    public static Bitmap cachedImageForUrl(String url) {
        return images.get(url);
    }

    /**
     * Downloads the picture off the main thread, caches it and tells the listener on the
     * handler's thread (the main thread when the handler is null). A download that fails tells
     * nobody.
     */
    public static void retreiveImage(Handler handler, String url, ImageCacheListener listener, Object tag) {
        images.retrieve(handler, url, listener, tag);
    }

    /** Pictures larger than this many pixels on their longer side are scaled down to it. */
    public static void setMaxImageSize(int size) {
        // Pictures already cached keep the size they were decoded at; only later downloads use the
        // new limit.
        images.maxImageSize = size;
    }

    /** Drops every cached picture, to free memory for the next screen. */
    public static void clearCache() {
        // Goes through cache(), so calling it before first use builds an empty cache and clears
        // nothing.
        images.cache().evictAll();
    }

    /** One memory cache of pictures by URL with its download threads; ThumbnailCache has another. */
    static class Store {

        /**
         * Volatile because setMaxImageSize writes it from the caller's thread while download
         * threads read it for decode.
         */
        volatile int maxImageSize;
        private LruCache<String, Bitmap> cache;
        /**
         * At most three downloads run at once; further requests wait in the pool's queue in order.
         */
        private final ExecutorService downloads = Executors.newFixedThreadPool(3);

        Store(int maxImageSize) {
            this.maxImageSize = maxImageSize;
        }

        /** Made on first use, so that it takes the size BitmapUtils.memoryCheck set at start-up. */
        synchronized LruCache<String, Bitmap> cache() {
            if (cache == null) {
                cache = new LruCache<String, Bitmap>(BitmapUtils.cacheBytes) {
                    @Override
                    protected int sizeOf(String key, Bitmap value) {
                        // Counts entries in bytes, so the limit from BitmapUtils.cacheBytes is a
                        // byte budget: 32 MB holds about eight 1281x800 ARGB_8888 bitmaps of
                        // roughly 4 MB each.
                        return value.getByteCount();
                    }
                };
            }
            return cache;
        }

        boolean contains(String url) {
            // A hit counts as a use for LRU order; being present now does not promise that
            // cachedImageForUrl still finds it, since another thread may evict it in between.
            return get(url) != null;
        }

        Bitmap get(String url) {
            // A null URL is answered null here instead of reaching LruCache, which rejects null
            // keys.
            return url == null ? null : cache().get(url);
        }

        void retrieve(final Handler handler, final String url, final ImageCacheListener listener, final Object tag) {
            downloads.execute(new Runnable() {
                @Override
                public void run() {
                    // Checked on the worker thread, since an earlier request for the same URL may
                    // have filled the cache while this one waited in the queue.
                    Bitmap image = get(url);
                    if (image == null) {
                        Connection connection = ConnectionFactory.getConnectionNoParameters(url);
                        // An unsuccessful response ends the task with only a log line, so the
                        // listener is not called for this request.
                        if (!connection.successfulResponse()) {
                            DLog.v("ImageCache", "No image at " + url + " (" + connection.code + ")");
                            return;
                        }
                        image = BitmapUtils.decode(connection.data, maxImageSize);
                        if (image == null) {
                            DLog.v("ImageCache", "Not an image: " + url);
                            return;
                        }
                        // put may evict the least recently used pictures to stay within the byte
                        // budget.
                        cache().put(url, image);
                    }
                    // With no listener the request only fills the cache.
                    if (listener == null) return;
                    final Bitmap retrieved = image;
                    // A null handler means the main looper, so such listeners run on the UI
                    // thread.
                    Handler target = handler != null ? handler : new Handler(Looper.getMainLooper());
                    target.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onImageRetreived(url, retrieved, tag);
                        }
                    });
                }
            });
        }
    }
}
