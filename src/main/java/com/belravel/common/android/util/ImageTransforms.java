/*
 * Builds Picasso transformations that read the target ImageView's size each time they run, scaling
 * to its width or cropping to its height. Each recycles the source only when it returns a
 * different bitmap, and each key includes the view's current size, so Picasso keeps results made
 * for different sizes apart.
 */
package com.belravel.common.android.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformations that fit an image to the view it goes into. Each reads the view's size
 * when the image arrives, so they are made once the view is laid out (post them to the view).
 */
public class ImageTransforms {

    /**
     * Scales the image to the view's width, keeping its aspect ratio; for example a 400x300 image
     * for a 1080 px wide view becomes 1080x810. Left as it is while the view has no width.
     */
    public static Transformation fullWidth(final ImageView view) {
        return new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                int width = view.getWidth();
                // Returns the source unchanged when there is nothing to do, including an equal
                // width, which avoids a needless copy.
                if (width <= 0 || source.getWidth() <= 0 || width == source.getWidth()) return source;
                // The factor is view width over source width: 400x300 into 1080 gives 2.7 and a
                // height of 810; Math.max keeps a very flat image at least 1 px tall.
                int height = Math.max(1, Math.round(source.getHeight() * (width / (float) source.getWidth())));
                Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
                // Picasso needs the source recycled whenever a new bitmap is returned, but
                // createScaledBitmap may hand back the source itself.
                if (scaled != source) source.recycle();
                return scaled;
            }

            @Override
            public String key() {
                // A view measured at 0 before layout gives a different key than its real width, so
                // those results are cached apart.
                return "fullWidth(" + view.getWidth() + ")";
            }
        };
    }

    /**
     * Keeps the top of the image, as tall as the view, so that faces near the top stay in sight.
     * Left as it is while the view has no height or when the image is no taller than it.
     */
    public static Transformation topCrop(final ImageView view) {
        return new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                int height = view.getHeight();
                if (height <= 0 || source.getHeight() <= height) return source;
                // Keeps rows from the top at full width: a 1080x1600 image for a 900 px tall view
                // becomes its top 1080x900.
                Bitmap cropped = Bitmap.createBitmap(source, 0, 0, source.getWidth(), height);
                if (cropped != source) source.recycle();
                return cropped;
            }

            @Override
            public String key() {
                return "topCrop(" + view.getHeight() + ")";
            }
        };
    }
}
