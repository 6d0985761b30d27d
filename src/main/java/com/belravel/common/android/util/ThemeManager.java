/*
 * Reads the mode's primary colour string through ModeManager, parses it into RGB, and calls the
 * mode dark when the weighted brightness of the channels falls below the midpoint.
 */
package com.belravel.common.android.util;

import android.graphics.Color;
import android.text.TextUtils;

import com.belravel.common.android.mode.Mode;
import com.belravel.common.android.mode.ModeManager;

/**
 * The light or dark look of each app mode, for apps whose modes have themes of their own.
 */
public class ThemeManager {

    /**
     * Whether the mode with this id has a dark theme: its primary colour is dark enough for light
     * icons and text on it (perceived brightness under half). A mode without a known colour is
     * light.
     */
    public static boolean darkThemed(String modeId) {
        Mode mode = ModeManager.getModeWithId(modeId);
        if (mode == null || TextUtils.isEmpty(mode.getPrimaryColor())) return false;
        String hex = mode.getPrimaryColor().trim();
        int color;
        try {
            // A leading '#' is added when missing, so "000000" and "#000000" both parse; any
            // string Color.parseColor rejects counts as light.
            color = Color.parseColor(hex.startsWith("#") ? hex : "#" + hex);
        } catch (IllegalArgumentException e) {
            return false;
        }
        // The weights add up to 1, so the result runs from 0 to 255; e.g. pure red gives 0.299 *
        // 255 = 76.2, under 128, so the mode is dark.
        double brightness = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        return brightness < 128;
    }
}
