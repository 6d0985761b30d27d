/*
 * Stretches a bitmap or a background drawable to the display's full width by rewriting the view's
 * layout params, with the height taken from the image's own aspect ratio. Both public methods end
 * in setFullWidthSize, which needs a positive width and height and otherwise leaves the view's
 * size untouched.
 */
package com.belravel.common.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

/**
 * Sizes images to the full width of the display, keeping their aspect ratio: a 600x150 image on
 * a 1080-pixel-wide display is shown 1080x270.
 */
public class ImageFormatter {

    /** Shows the bitmap in the image view, sized to the display's width; a null bitmap does nothing. */
    public static void setFullWidthImage(Bitmap bitmap, ImageView view, Context context) {
        if (bitmap == null) return;
        view.setImageBitmap(bitmap);
        // FIT_XY fills the view exactly; the bounds set below keep the bitmap's ratio, so the
        // picture is not stretched out of shape.
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        setFullWidthSize(view, context, bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * Puts the drawable resource behind the view. A drawable with its own size (an image) also
     * sizes the view to the display's width; one without (a shape or colour) leaves its size.
     */
    public static void setFullWidthViewBackgroundDrawable(int drawableResourceId, View view, Context context) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableResourceId);
        view.setBackground(drawable);
        // Shapes and colours report -1 as their intrinsic size, which setFullWidthSize ignores.
        if (drawable != null) {
            setFullWidthSize(view, context, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
    }

    private static void setFullWidthSize(View view, Context context, int width, int height) {
        if (width <= 0 || height <= 0) return;
        int fullWidth = context.getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            // A view not yet placed in a layout has no params, so new ones are made with the
            // computed size.
            params = new ViewGroup.LayoutParams(fullWidth, fullWidth * height / width);
        } else {
            params.width = fullWidth;
            // Multiplying before dividing keeps precision in integer maths: 1080 * 150 / 600 is
            // 270 exactly, while 1080 * 100 / 700 truncates 154.28 to 154.
            params.height = fullWidth * height / width;
        }
        view.setLayoutParams(params);
    }
}
