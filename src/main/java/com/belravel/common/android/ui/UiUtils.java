/*
 * Static helpers with no state: two dp-to-pixel conversions (one from the system's display
 * metrics, one from a context's), an alpha rewrite, hex colour parsing with a resource fallback, a
 * light-or-dark test and QR rendering through ZXing. Both conversions round to the nearest whole
 * pixel.
 */
package com.belravel.common.android.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Small view helpers shared by the screens: unit conversion and colours from feed values.
 */
public class UiUtils {

    /**
     * Converts density-independent pixels to pixels on this device's screen.
     */
    public static int dpToPixels(int dp) {
        // Resources.getSystem() needs no context, so this works anywhere. For example, 16 dp at
        // density 2.0 gives 32 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics()));
    }

    /**
     * The colour with its alpha set to this fraction (0 transparent, 1 opaque).
     */
    public static int updateAlpha(int color, float alpha) {
        // Example: an alpha of 0.5 gives round(127.5) = 128, while the RGB channels are copied
        // unchanged.
        return Color.argb(Math.round(alpha * 255), Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Converts density-independent pixels to pixels with the given context's display metrics.
     */
    public static int pixelsFromDips(int dips, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * Parses a feed colour such as "#1D1D1D"; an empty or unparseable value gives the fallback
     * colour resource.
     */
    public static int colorFromHex(Context context, String hex, int fallbackColorRes) {
        if (!TextUtils.isEmpty(hex)) {
            try {
                // A missing '#' is added, so "1D1D1D" and "#1D1D1D" parse alike. When parseColor
                // throws IllegalArgumentException, the value falls through to the fallback
                // resource.
                return Color.parseColor(hex.startsWith("#") ? hex : "#" + hex);
            } catch (IllegalArgumentException ignored) {
                // falls back below
            }
        }
        return ContextCompat.getColor(context, fallbackColorRes);
    }

    /** Whether the colour is light (dark marks read on it): its luminance is above one half. */
    public static boolean isLightBackground(int color) {
        // calculateLuminance runs from 0 for black to 1 for white, so mid greys can land on either
        // side of 0.5.
        return androidx.core.graphics.ColorUtils.calculateLuminance(color) > 0.5;
    }

    /**
     * Renders the text as a black-on-white QR code of the given size; null for empty text or
     * when the text cannot be encoded.
     */
    public static Bitmap getQRCodeBitmap(String text, int width, int height) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixels are stored row by row at index y * width + x, the layout createBitmap
                    // reads. Set modules become black.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }
}
