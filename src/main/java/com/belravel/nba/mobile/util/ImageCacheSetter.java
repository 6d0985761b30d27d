/*
 * Holds one image view; for each retrieved bitmap it sets the bitmap there and makes the view
 * visible. The url and tag are ignored.
 */
package com.belravel.nba.mobile.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.belravel.common.android.util.ImageCache;

/**
 * An image cache listener that puts the picture it is told of into one image view and shows the
 * view; for loads whose only job is to fill that view (ImageCache, ThumbnailCache, LogoFactory).
 */
public class ImageCacheSetter implements ImageCache.ImageCacheListener {

    private final ImageView imageView;

    public ImageCacheSetter(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onImageRetreived(String url, Bitmap image, Object tag) {
        // A load that gives no bitmap leaves the view untouched, so a view that started hidden
        // stays hidden.
        if (imageView == null || image == null) return;
        imageView.setImageBitmap(image);
        imageView.setVisibility(ImageView.VISIBLE);
    }
}
