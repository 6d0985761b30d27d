/*
 * Gathers the live feature's switches and canned feed resources as public static fields, plus
 * static helpers. openHighlight turns a Highlight into a video MediaItem and hands it to
 * MediaActivity. Two app-id tests decide which extra list entries appear. The statics are plain
 * mutable fields, so until something assigns them, readers see false, null or an empty list.
 */
package com.belravel.nba.mobile.live.highlights;

import android.content.Context;

import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.model.SocialShareData;
import com.belravel.nba.mobile.live.highlights.data.Highlight;
import com.belravel.nba.mobile.media.MediaActivity;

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

    /** Plays the highlight's clip in the app's video player. */
    public static void openHighlight(Context context, Highlight highlight) {
        // Copies the id, title, url and thumbnail from the highlight into a VIDEO item. The item's
        // social data is built from null, and the play call is tagged HIGHLIGHTS.
        MediaItem item = new MediaItem(highlight.id, MediaItem.Type.VIDEO);
        item.title = highlight.title;
        item.url = highlight.url;
        item.thumbUrl = highlight.thumbUrl;
        item.social = new SocialShareData(null);
        MediaActivity.playMediaItem(context, item, "HIGHLIGHTS");
    }

    /**
     * Whether the app's highlight lists offer the rewind (drive by drive) entry: football apps,
     * whose games are told as drives.
     */
    public static boolean showRewindListItem(String appId) {
        // A case-sensitive prefix test on the app id. A null id gives false.
        return appId != null && (appId.startsWith("NFL") || appId.startsWith("CFL"));
    }

    /** Whether the drives entry is listed even when a game has no highlights yet: NFL apps. */
    public static boolean alwaysShowDrivesItem(String appId) {
        // Narrower than showRewindListItem: an id beginning CFL passes that test but not this one.
        return appId != null && appId.startsWith("NFL");
    }
}
