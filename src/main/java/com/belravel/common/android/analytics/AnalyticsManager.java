/*
 * Every public call ends in send, which builds a flat key and value list without null values and
 * adds the team id. It then logs the event when LOGGING is set and hands it to the
 * ThirdPartyAnalyticsInterface that startSession found. Timed calls pair a start that returns a
 * string key with an end or error that takes the key back and adds the elapsed time. Events sent
 * before startSession are only logged. A separate AsyncTask fetches the advertising id and
 * announces it on RxBus.
 */
package com.belravel.common.android.analytics;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;

import com.belravel.common.android.bus.events.AdvertisingIdAvailableEvent;
import com.belravel.common.android.util.RxBus;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's analytics hub. The analytics services themselves are not part of this build: each
 * event is logged (with {@link #LOGGING}) and handed to the application's
 * {@link ThirdPartyAnalyticsInterface}, once {@link #startSession} has found one. Events carry
 * the screen's analytics names and the team id that the current mode sets.
 */
public class AnalyticsManager {

    private static final String TAG = "AnalyticsManager";

    /** Whether each event is written to the log. */
    public static boolean LOGGING;
    /** String resources of the analytics app name, report URL and Google Analytics id. */
    public static int RES_STRING_APP_ID;
    public static int RES_STRING_URL_REPORT;
    public static int RES_STRING_GAN_ID;
    public static String REPORT_VERSION;
    public static String CLIENT_ANALYTICS_VERSION;

    /** The device's advertising id, once {@link GetAdvertisingIdTask} has found it; else null. */
    public static String advertisingId;
    public static AsyncTask<Context, Void, String> advertisingIdTask;

    private static String teamId;
    private static ThirdPartyAnalyticsInterface thirdParty;
    /**
     * This stays 0 until startSession runs, which is what hasCurrentSession tests.
     */
    private static long sessionStart;
    /**
     * Each start raises this by one, so keys run "1", "2" and so on, each unique within the
     * process.
     */
    private static int lastKey;
    /** What each started request or tab view was, by the key its start gave. */
    private static final Map<String, Timed> started = new HashMap<>();

    private static class Timed {
        final String name;
        final String major;
        final String minor;
        /**
         * The start time is taken at construction from elapsedRealtime, which changes to the wall
         * clock do not affect.
         */
        final long start = SystemClock.elapsedRealtime();

        Timed(String name, String major, String minor) {
            this.name = name;
            this.major = major;
            this.minor = minor;
        }
    }

    /** Finds the device's advertising id through Play services, then posts AdvertisingIdAvailableEvent. */
    public static class GetAdvertisingIdTask extends AsyncTask<Context, Void, String> {
        @Override
        protected String doInBackground(Context... contexts) {
            try {
                // Play services' lookup blocks, so it runs in the AsyncTask's background thread.
                return AdvertisingIdClient.getAdvertisingIdInfo(contexts[0]).getId();
            } catch (Exception e) {
                // Any failure, including missing Play services, gives null instead of an
                // exception.
                Log.w(TAG, "No advertising id: " + e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(String id) {
            // When the lookup fails, the previous id is kept and no event is posted.
            if (id == null) return;
            advertisingId = id;
            // onPostExecute runs on the main thread, so the event is posted from there.
            RxBus.getInstance().post(new AdvertisingIdAvailableEvent());
        }
    }

    public static void setTeamId(String teamId) {
        // A null team id means send adds no team key unless the event gives one itself.
        AnalyticsManager.teamId = teamId;
    }

    public static boolean hasCurrentSession() {
        return sessionStart != 0;
    }

    /** Starts the session; events go from now on to the application, if it takes them. */
    public static void startSession(Context context) {
        // This uses wall-clock time, but it only marks that a session exists; the timed events use
        // elapsedRealtime.
        sessionStart = System.currentTimeMillis();
        Context app = context.getApplicationContext();
        thirdParty = app instanceof ThirdPartyAnalyticsInterface ? (ThirdPartyAnalyticsInterface) app : null;
        // This is sent after thirdParty is set, so the session start reaches the application.
        send("session_start");
    }

    /** Something the user did on a screen, such as a share (eventMinor). */
    public static void registerEvent(String major, String minor, String eventMinor) {
        send(eventMinor, "major", major, "minor", minor);
    }

    /** An action, such as "POD_25" or "ONBOARDING_CLICK", with the id of what it was on. */
    public static void registerAction(String action, String id, String major, String minor) {
        send(action, "id", id, "major", major, "minor", minor);
    }

    /** A request to a server starts; give the key it returns to endRequest or errorRequest. */
    public static String startRequest(String major, String minor, String action) {
        return start(new Timed(action, major, minor));
    }

    public static void endRequest(String key) {
        // end removes the entry, so a second endRequest with the same key, or one after
        // errorRequest, finds nothing and sends nothing.
        Timed request = end(key);
        if (request != null) send(request.name, "major", request.major, "minor", request.minor,
                "duration_ms", duration(request));
    }

    public static void errorRequest(String key, int code) {
        Timed request = end(key);
        // The code is sent as text, for example "404".
        if (request != null) send(request.name, "major", request.major, "minor", request.minor,
                "error", String.valueOf(code));
    }

    /** A tab of a screen is shown; give the key it returns to endTabView when it goes. */
    public static String startTabView(String major, String minor, String tab) {
        // The tab_view event is sent at the start; the start time is recorded for the duration
        // sent later by endTabView.
        send("tab_view", "major", major, "minor", minor, "tab", tab);
        return start(new Timed(tab, major, minor));
    }

    public static void endTabView(String key) {
        Timed tab = end(key);
        // The tab name was stored in the Timed name field by startTabView.
        if (tab != null) send("tab_view_end", "major", tab.major, "minor", tab.minor, "tab", tab.name,
                "duration_ms", duration(tab));
    }

    public static void registerPlayerFavorite(String major, String minor, String playerId) {
        send("player_favorite", "major", major, "minor", minor, "player", playerId);
    }

    public static void registerPlayerUnFavorite(String major, String minor, String playerId) {
        send("player_unfavorite", "major", major, "minor", minor, "player", playerId);
    }

    /** An ad inside an article scrolled into view; a null team is the current mode's. */
    public static void registerParallaxAdImpression(String major, String articleId, String pixelId, String teamId) {
        // A null team is dropped in send, which then adds the current team id in its place.
        send("parallax_ad_impression", "major", major, "article", articleId, "pixel", pixelId, "team", teamId);
    }

    public static void registerParallaxAdClick(String major, String articleId, String pixelId, String teamId) {
        send("parallax_ad_click", "major", major, "article", articleId, "pixel", pixelId, "team", teamId);
    }

    /** An inline ad came into view; dfp tells a DFP banner from an ad of the app's ad server. */
    public static void registerInlineImpressionEvent(String major, String minor, String adId, String teamId, boolean dfp) {
        // The boolean is sent as "true" or "false".
        send("inline_ad_impression", "major", major, "minor", minor, "ad", adId, "team", teamId,
                "dfp", String.valueOf(dfp));
    }

    public static void registerInlineClickEvent(String major, String minor, String adId, String teamId) {
        send("inline_ad_click", "major", major, "minor", minor, "ad", adId, "team", teamId);
    }

    /** A media item showing its sponsor came into view. */
    public static void registerSponsoredMediaImpressionEvent(String major, String minor, String mediaId, String teamId) {
        send("sponsored_media_impression", "major", major, "minor", minor, "media", mediaId, "team", teamId);
    }

    public static void registerPushOpenedAppEvent(String major, String minor, String pushId, String teamId) {
        send("push_opened_app", "major", major, "minor", minor, "push", pushId, "team", teamId);
    }

    public static void registerPushViewEvent(String major, String minor, String pushId, String teamId) {
        send("push_view", "major", major, "minor", minor, "push", pushId, "team", teamId);
    }

    public static void registerPushClickEvent(String major, String minor, String pushId, String teamId) {
        send("push_click", "major", major, "minor", minor, "push", pushId, "team", teamId);
    }

    public static void registerGeofenceNotificationOpenedAppEvent(String major, String minor, String pushId, String teamId) {
        send("geofence_notification_opened_app", "major", major, "minor", minor, "push", pushId, "team", teamId);
    }

    public static void registerGeofenceNotificationViewEvent(String major, String minor, String pushId, String teamId) {
        send("geofence_notification_view", "major", major, "minor", minor, "push", pushId, "team", teamId);
    }

    public static void registerGeofenceNotificationClickEvent(String major, String minor, String pushId, String teamId) {
        send("geofence_notification_click", "major", major, "minor", minor, "push", pushId, "team", teamId);
    }

    /** The steps of a ticket purchase, by the event's discovery id. */
    public static void registerTMPurchaseTicketSelectionStart(String eventId) {
        // No major or minor names are sent, only the event id and the current team id that send
        // adds.
        send("tm_purchase_ticket_selection_start", "event", eventId);
    }

    public static void registerTMPurchaseTicketSelectionDismiss(String eventId) {
        send("tm_purchase_ticket_selection_dismiss", "event", eventId);
    }

    public static void registerTMPurchaseCheckoutStart(String eventId) {
        send("tm_purchase_checkout_start", "event", eventId);
    }

    public static void registerTMPurchaseCheckoutDismiss(String eventId, String reason) {
        send("tm_purchase_checkout_dismiss", "event", eventId, "reason", reason);
    }

    public static void registerTMPurchaseCheckoutComplete(String eventId, String orderId) {
        send("tm_purchase_checkout_complete", "event", eventId, "order", orderId);
    }

    /**
     * Synchronized, so that requests started on different threads never get the same key.
     */
    private static synchronized String start(Timed timed) {
        String key = String.valueOf(++lastKey);
        started.put(key, timed);
        return key;
    }

    private static synchronized Timed end(String key) {
        // A null key, or one already ended, gives null, and callers then send nothing.
        return key == null ? null : started.remove(key);
    }

    private static String duration(Timed timed) {
        // Example: a start at 1000 ms and an end at 3500 ms give "2500".
        return String.valueOf(SystemClock.elapsedRealtime() - timed.start);
    }

    /**
     * Logs the event and hands it to the application: its name, and the keys and values given
     * whose value is not null, with the team id (the current mode's when the event has none).
     */
    private static void send(String name, String... keysAndValues) {
        // Example: send("x", "major", "HOME", "minor", null, "team", null) with teamId "7" gives
        // extras of major, HOME, team, 7.
        ArrayList<String> extras = new ArrayList<>();
        boolean hasTeam = false;
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] == null) continue;
            extras.add(keysAndValues[i]);
            extras.add(keysAndValues[i + 1]);
            // Only a team key with a value counts, so a null team is replaced by the current one.
            hasTeam |= keysAndValues[i].equals("team");
        }
        if (!hasTeam && teamId != null) {
            extras.add("team");
            extras.add(teamId);
        }
        // The event is logged before the sink check, so logging works even before startSession.
        if (LOGGING) Log.v(TAG, name + " " + extras);
        ThirdPartyAnalyticsInterface sink = thirdParty;
        // A null event name is still logged but never handed to the application.
        if (sink == null || name == null) return;
        if (extras.isEmpty()) sink.trackEvent(name);
        else sink.trackEventWithExtras(name, extras);
    }
}
