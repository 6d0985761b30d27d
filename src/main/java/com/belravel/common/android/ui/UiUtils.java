package com.belravel.common.android.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

/**
 * Small view helpers shared by the screens: unit conversion and colours from feed values.
 */
public class UiUtils {

    /**
     * Converts density-independent pixels to pixels on this device's screen.
     */
    public static int dpToPixels(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics()));
    }

    /**
     * Parses a feed colour such as "#1D1D1D"; an empty or unparseable value gives the fallback
     * colour resource.
     */
    public static int colorFromHex(Context context, String hex, int fallbackColorRes) {
        if (!TextUtils.isEmpty(hex)) {
            try {
                return Color.parseColor(hex.startsWith("#") ? hex : "#" + hex);
            } catch (IllegalArgumentException ignored) {
                // falls back below
            }
        }
        return ContextCompat.getColor(context, fallbackColorRes);
    }
}
