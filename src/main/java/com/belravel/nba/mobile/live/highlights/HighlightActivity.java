package com.belravel.nba.mobile.live.highlights;

import com.belravel.common.android.loading.LoadingActivity;

import java.util.ArrayList;

/**
 * The live feature's highlights screen. For now it holds the feature's settings, read from the
 * app's live config, and the canned replay feeds of offline demo mode; the highlight list itself
 * waits on the highlight data classes.
 */
public class HighlightActivity extends LoadingActivity {

    /** Title of the live feature. */
    public static String LIVE_TITLE;
    /** Whether live video and media are shown together. */
    public static boolean LIVE_MEDIA_COMBO;
    /** Whether the live camera angles are turned off. */
    public static boolean LIVE_CAMERAS_DISABLED;
    /** Whether the feature is shown as a segmented screen. */
    public static boolean SEGMENTED_FEATURE;
    /** Whether highlights play in the new player. */
    public static boolean USE_NEW_PLAYER;

    /**
     * Raw feed resources read in canned mode instead of a replay's camera feed; replay id n
     * (1-based) reads entry n - 1.
     */
    public static final ArrayList<Integer> canned_resources = new ArrayList<Integer>();
}
