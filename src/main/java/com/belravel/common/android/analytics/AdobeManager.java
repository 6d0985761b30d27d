/*
 * Builds page names from the site name and the screen's names, and forwards page and audio events
 * to the application's ThirdPartyAnalyticsInterface. init must run first to set the site name and
 * find that interface. The audio calls follow a load, then events, then unload cycle that shares
 * the static audioId and audioSeconds. Media events need both ADOBE_ENABLED and HEARTBEAT_ENABLED,
 * while page events need only ADOBE_ENABLED.
 */
package com.belravel.common.android.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adobe page and media tracking. Adobe's service is not part of this build: with
 * {@link #ADOBE_ENABLED}, once {@link #init} has run, each page event goes to the application's
 * {@link ThirdPartyAnalyticsInterface} under a page name of the site name and the screen's
 * analytics names joined by ":", and, with {@link #HEARTBEAT_ENABLED}, the audio player's progress
 * goes to its media tracking.
 */
public class AdobeManager {

    /**
     * Master switch: when false, no page or media event goes out, even after init.
     */
    public static boolean ADOBE_ENABLED;
    /** Whether audio playback is tracked (Adobe's media "heartbeat"). */
    public static boolean HEARTBEAT_ENABLED;
    /** The raw resource Adobe's site sections would be read from; page names here do without. */
    public static int RESOURCE_ID_ADOBE_SECTIONS_CONFIG;

    /** A screen whose Adobe variables only exist once its data has loaded. */
    public interface LoadingAdobeTracker {
        HashMap<String, String> getLoadedAdobeExtraVars();
    }

    /**
     * This is null when the application does not implement the interface, and every event is then
     * dropped.
     */
    private static ThirdPartyAnalyticsInterface thirdParty;
    private static String siteName;

    /** The audio item being tracked and how far it has played, in seconds. */
    private static String audioId;
    /**
     * This is updated by updateAudioHeartbeatTime and sent with each following media event.
     */
    private static double audioSeconds;

    /** Starts tracking for the site; launchCode names its Adobe property, which is not used here. */
    public static void init(Context context, String siteName, String launchCode) {
        AdobeManager.siteName = siteName;
        Context app = context.getApplicationContext();
        // A later init replaces both the site name and the interface.
        thirdParty = app instanceof ThirdPartyAnalyticsInterface ? (ThirdPartyAnalyticsInterface) app : null;
    }

    /** The app's splash screen is shown. */
    public static void trackSplashShown() {
        // Example: for site "Site", the page name is "Site:splash".
        trackPage(pageName("splash"));
    }

    /** A tab of a screen is shown. */
    public static void trackTabView(String major, String minor, String tab) {
        // Example: for site "Site", major "HOME", minor "" and tab "News", the empty minor is
        // skipped and the page name is "Site:HOME:News".
        trackPage(pageName(major, minor, tab));
    }

    /** The app was opened from a push notification. */
    public static void trackPushOpenedAppEvent(String title, String tag, String message, String category, String pushId) {
        // Push fields that are null are left out of the extras.
        trackPage(pageName("push"), "push.title", title, "push.tag", tag, "push.message", message,
                "push.category", category, "push.id", pushId);
    }

    /** An audio item is ready to play: its screen, title, analytics id and length in milliseconds. */
    public static void trackAudioHeartbeatLoad(String major, String title, String mediaId, int durationMillis) {
        ThirdPartyAnalyticsInterface sink = heartbeatSink();
        // The item is recorded even when tracking is off, so enabling the flags later only affects
        // items loaded after that.
        audioId = mediaId;
        audioSeconds = 0;
        // Example: 90500 milliseconds is sent as a length of 90.5 seconds.
        if (sink != null) sink.startTrackingMediaItem(mediaId, durationMillis / 1000.0, title, "audio");
    }

    /** Where the audio item is now, in milliseconds. */
    public static void updateAudioHeartbeatTime(int positionMillis) {
        // Nothing is sent here; the position goes out with the next play, pause or other media
        // event.
        audioSeconds = positionMillis / 1000.0;
    }

    public static void trackAudioHeartbeatPlay() {
        trackAudio("play");
    }

    public static void trackAudioHeartbeatPause() {
        trackAudio("pause");
    }

    public static void trackAudioHeartbeatSeekStart() {
        trackAudio("seek_start");
    }

    public static void trackAudioHeartbeatSeekEnd() {
        trackAudio("seek_end");
    }

    public static void trackAudioHeartbeatBufferStart() {
        trackAudio("buffer_start");
    }

    public static void trackAudioHeartbeatBufferEnd() {
        trackAudio("buffer_end");
    }

    public static void trackAudioHeartbeatComplete() {
        trackAudio("complete");
    }

    /** The audio item is let go; nothing more is tracked for it. */
    public static void trackAudioHeartbeatUnload() {
        trackAudio("unload");
        // Cleared after "unload" has gone out, so later media events are dropped until the next
        // load.
        audioId = null;
    }

    private static void trackAudio(String event) {
        ThirdPartyAnalyticsInterface sink = heartbeatSink();
        // Nothing is sent before the first load or after an unload.
        if (sink != null && audioId != null) sink.trackMediaEvent(event, audioId, audioSeconds);
    }

    private static ThirdPartyAnalyticsInterface heartbeatSink() {
        return ADOBE_ENABLED && HEARTBEAT_ENABLED ? thirdParty : null;
    }

    /** The site name and the non-empty parts, joined by ":". */
    private static String pageName(String... parts) {
        // With no site name, the first part starts the name without a leading ":".
        StringBuilder name = new StringBuilder(siteName == null ? "" : siteName);
        for (String part : parts) {
            if (part == null || part.isEmpty()) continue;
            if (name.length() > 0) name.append(':');
            name.append(part);
        }
        return name.toString();
    }

    /** Hands the page to the application, with the keys and values given whose value is set. */
    private static void trackPage(String page, String... keysAndValues) {
        ThirdPartyAnalyticsInterface sink = ADOBE_ENABLED ? thirdParty : null;
        if (sink == null) return;
        ArrayList<String> extras = new ArrayList<>();
        // The pairs are read two at a time; a trailing key without a value is ignored.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] == null) continue;
            extras.add(keysAndValues[i]);
            extras.add(keysAndValues[i + 1]);
        }
        // When every value was null, the plain trackEvent is used.
        if (extras.isEmpty()) sink.trackEvent(page);
        else sink.trackEventWithExtras(page, extras);
    }
}
