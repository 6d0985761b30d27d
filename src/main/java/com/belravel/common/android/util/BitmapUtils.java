/*
 * Sizes the image caches from the app's heap and decodes downloaded image bytes into bitmaps of
 * bounded size. memoryCheck writes cacheBytes, which each image cache reads once when it builds
 * its LruCache, so it must run before the first picture is cached or the 4 MB default stays.
 * decode reads only the bounds first, then decodes at a power-of-two sample size, then scales
 * exactly to the limit.
 */
package com.belravel.common.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap memory and decoding for the image caches.
 */
public class BitmapUtils {

    /** Bytes each image cache may hold; memoryCheck sets it from the heap this device gives. */
    static volatile int cacheBytes = 4 * 1024 * 1024;

    /** Sizes the image caches for this device: each may use an eighth of the app's heap. */
    public static void memoryCheck() {
        long maxMemory = Runtime.getRuntime().maxMemory();
        // A 256 MB heap gives 32 MB per cache; the min keeps the int cast from overflowing on very
        // large heaps.
        cacheBytes = (int) Math.min(maxMemory / 8, Integer.MAX_VALUE);
        DLog.v("BitmapUtils", "Heap " + maxMemory / 1024 + " KB, image caches " + cacheBytes / 1024 + " KB each");
    }

    /**
     * Decodes an image file no larger than maxSize pixels on its longer side: it is sampled down
     * while decoding and then scaled to fit. Null when the data is not an image.
     */
    static Bitmap decode(byte[] data, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: no pixels are allocated, and bytes that are not an image leave the
        // sizes at -1, so the check below returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        if (longer <= 0) return null;

        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size while one more halving still leaves the longer side at least
        // maxSize: with 4000 px and maxSize 1281, 2000 passes, 1000 does not, so the decode gives
        // 2000 px and the scaling below brings it to 1281. A maxSize of 0 or less skips sampling
        // and scaling.
        while (maxSize > 0 && longer / (options.inSampleSize * 2) >= maxSize) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) return null;

        longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (maxSize > 0 && longer > maxSize) {
            float scale = (float) maxSize / longer;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            // createScaledBitmap may hand back the same bitmap; only a new copy lets the decoded
            // one be recycled.
            if (scaled != bitmap) bitmap.recycle();
            bitmap = scaled;
        }
        return bitmap;
    }
}
