package com.belravel.common.android.ui.menu;

import android.graphics.Color;
import android.text.TextUtils;

import com.belravel.common.android.xml.Node;

/**
 * A side menu entry of the cards-style menu feed (version 1), which colours its row: its own
 * SelectedTintColor, UnselectedTintColor, SelectedTint3DColor and BackgroundColor attributes
 * ("#RRGGBB"), or else the app's defaults set here at start-up.
 */
public class NavigationSideMenuCardsEntry extends NavigationSideMenuEntry {

    private static final long serialVersionUID = 1L;

    private static int defaultSelectedTintColor = Color.WHITE;
    private static int defaultUnselectedTintColor = Color.GRAY;
    private static int defaultSelectedTint3DColor = Color.WHITE;
    private static int defaultBackgroundColor = Color.TRANSPARENT;

    public final int selectedTintColor;
    public final int unselectedTintColor;
    public final int selectedTint3DColor;
    public final int backgroundColor;

    public NavigationSideMenuCardsEntry(Node item, String id) {
        super(item, id);
        selectedTintColor = color(item, "SelectedTintColor", defaultSelectedTintColor);
        unselectedTintColor = color(item, "UnselectedTintColor", defaultUnselectedTintColor);
        selectedTint3DColor = color(item, "SelectedTint3DColor", defaultSelectedTint3DColor);
        backgroundColor = color(item, "BackgroundColor", defaultBackgroundColor);
    }

    public static void setDefaultSelectedTintColor(int color) {
        defaultSelectedTintColor = color;
    }

    public static void setDefaultUnselectedTintColor(int color) {
        defaultUnselectedTintColor = color;
    }

    /** The selected tint used over a 3D menu background. */
    public static void setDefaultSelectedTint3DColor(int color) {
        defaultSelectedTint3DColor = color;
    }

    public static void setDefaultBackgroundColor(int color) {
        defaultBackgroundColor = color;
    }

    private static int color(Node item, String attribute, int defaultColor) {
        String value = item.getAttributeWithName(attribute);
        if (TextUtils.isEmpty(value)) return defaultColor;
        try {
            return Color.parseColor(value.trim());
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }
}
