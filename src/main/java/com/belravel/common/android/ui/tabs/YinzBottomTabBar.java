/*
 * Holds only static resource ids, each 0 until the app's config assigns it. Nothing in this class
 * reads them, so any code that draws a tab bar must run after they are assigned.
 */
package com.belravel.common.android.ui.tabs;

/**
 * The resources of the bottom tab bar that the app's config sets at start-up: the tab layout
 * (holding the tab row, an icon and a label), the selected and unselected tints, and the icon and
 * text of the "more" tab.
 * <p>
 * No screen of this app builds or shows a bottom tab bar (see
 * YinzMenuActivity.hideorshowBottomNav), so only these settings are here.
 */
public class YinzBottomTabBar {

    public static int RESOURCE_ID_TAB_LAYOUT;
    public static int RESOURCE_ID_TAB_MENU_LINEAR_LAYOUT;
    public static int RESOURCE_ID_ICON;
    public static int RESOURCE_ID_LABEL;
    public static int RESOURCE_ID_ICON_COLOR;
    public static int RESOURCE_ID_LABEL_COLOR;
    public static int RESOURCE_ID_ICON_MORE;
    public static int RESOURCE_ID_ICON_MORE_TEXT;
    /**
     * Tint for tabs that are not selected.
     */
    public static int RESOURCE_ID_UNSELECTED_TAB_TINT;
}
