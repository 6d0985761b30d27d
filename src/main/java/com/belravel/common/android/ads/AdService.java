/*
 * A loader thread fetches the ads JSON once and parses it with Gson into AdsData. It publishes the
 * result through a BehaviorSubject, so that screens that subscribe before or after the load each
 * get the latest ads. For each request, the matching InlineAds entry is picked, copied and, unless
 * STATIC_ADS is set, rotated by a per-screen request count. Its spacing is then scaled by
 * FREQUENCY_FACTOR. The static settings must be set before loadService for the fetch to use them.
 */
package com.belravel.common.android.ads;

import android.content.Context;
import android.util.Log;

import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

/**
 * The app's ads, read once from the ad server ({@link #AD_SERVER_BASE_URL}) by
 * {@link #loadService}, and handed to screens as the inline ads of their analytics names. The ad
 * networks that show banner ads are not part of this layer.
 * <p>
 * The ads are fetched from AD_SERVER_BASE_URL + "/" + AD_SERVER_VERSION + "/ads.json", with the
 * app's id and version and, with {@link #LOCATION_ADS_ENABLED}, the device's location in the
 * query. The answer is {@link AdsData}'s JSON; when there is none, screens get no ads.
 */
public class AdService {

    private static final String TAG = "AdService";

    public static String AD_SERVER_BASE_URL;
    public static String AD_SERVER_VERSION = "v1";
    public static String PARAM_VALUE_APP_ID;
    public static String PARAM_VALUE_APP_VERSION;
    /** Whether the ad request carries the device's location, for ads by place. */
    public static boolean LOCATION_ADS_ENABLED;
    /**
     * Whether each screen always shows its ads in the server's order. Otherwise a screen's ads go
     * round by one at each request, so a slot shows the next ad the next time.
     */
    public static boolean STATIC_ADS;
    /** Spaces inline ads this many times further apart than the server says. */
    public static int FREQUENCY_FACTOR = 1;

    /** Told when the user taps a media ad (a video, audio or YouTube ad). */
    public interface AdMediaListener {
        void onMediaAdClicked(AdsData.Ad ad);
    }

    /** The last ads loaded; it has none until the first load ends. */
    private static final BehaviorSubject<AdsData> adsData = BehaviorSubject.create();

    /** How many times each screen's ads have been asked for. */
    private static final Map<String, Integer> requests = new HashMap<>();

    /**
     * Fetches the ads on a thread of its own after delayMillis, and hands them to the screens
     * waiting in {@link #getInlineAdsObservable}.
     */
    public static void loadService(Context context, final int delayMillis) {
        // The fetch does network I/O, so it runs on its own thread rather than the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (delayMillis > 0) {
                    try {
                        Thread.sleep(delayMillis);
                    } catch (InterruptedException e) {
                        // When interrupted during the delay, nothing is fetched or emitted, so
                        // waiting subscribers get nothing from this load.
                        return;
                    }
                }
                // fetch never returns null, because every path gives at least an empty AdsData, so
                // subscribers always get a value to read.
                adsData.onNext(fetch());
            }
        }, TAG).start();
    }

    /**
     * Emits once, when the ads are loaded, the inline ads of the screen with these analytics names:
     * those given for the major and minor names, or else those given for the major name and no
     * minor. A screen with none gets an empty InlineAds, never null.
     */
    public static Observable<AdsData.InlineAds> getInlineAdsObservable(final String major, final String minor) {
        // first() makes each subscriber take one value and complete, so later reloads do not reach
        // screens that already have their ads.
        return adsData.first().map(new Func1<AdsData, AdsData.InlineAds>() {
            @Override
            public AdsData.InlineAds call(AdsData data) {
                return inlineAdsFor(data, major, minor);
            }
        });
    }

    /**
     * Example: for entries HOME/"" then HOME/"scores", asking for HOME/"scores" first keeps
     * HOME/"" as the fallback, then breaks on the exact match. Asking for HOME/"news" gets
     * HOME/"". A null minor and "" count as equal.
     */
    private static AdsData.InlineAds inlineAdsFor(AdsData data, String major, String minor) {
        AdsData.InlineAds found = null;
        if (data.inline != null) {
            for (AdsData.InlineAds ads : data.inline) {
                if (ads == null || !equal(ads.major, major)) continue;
                if (equal(ads.minor, minor)) {
                    found = ads;
                    break;
                }
                if (empty(ads.minor) && found == null) found = ads;
            }
        }
        if (found == null) {
            // The default ads array is empty, so isEmpty is true for this result.
            AdsData.InlineAds none = new AdsData.InlineAds();
            none.major = major;
            none.minor = minor;
            return none;
        }
        int first = 0;
        if (!STATIC_ADS) {
            String key = major + "|" + minor;
            // map may run on the loader thread or on the subscriber's thread, so the count is read
            // and raised under one lock.
            synchronized (requests) {
                Integer count = requests.get(key);
                first = count == null ? 0 : count;
                requests.put(key, first + 1);
            }
        }
        // Example: with ads a, b and c, the third request for a screen has first = 2 and gets c,
        // a, b.
        AdsData.InlineAds ads = found.copyFrom(first);
        // A factor below 1 counts as 1; with frequency 5 and a factor of 2, an ad comes every 10
        // items.
        ads.frequency *= Math.max(FREQUENCY_FACTOR, 1);
        return ads;
    }

    private static AdsData fetch() {
        // With no server set, no request is made, and every screen gets empty ads.
        if (AD_SERVER_BASE_URL == null) return new AdsData();
        Map<String, String> params = new HashMap<>();
        if (PARAM_VALUE_APP_ID != null) params.put("app_id", PARAM_VALUE_APP_ID);
        if (PARAM_VALUE_APP_VERSION != null) params.put("app_version", PARAM_VALUE_APP_VERSION);
        String url = AD_SERVER_BASE_URL + "/" + AD_SERVER_VERSION + "/ads.json";
        Connection connection = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET,
                null, null, params, true, false, LOCATION_ADS_ENABLED);
        // A failed response or an empty body gives an AdsData whose inline is null, so every
        // screen gets empty ads.
        if (!connection.successfulResponse() || connection.data == null) return new AdsData();
        try {
            AdsData data = new Gson().fromJson(new String(connection.data, StandardCharsets.UTF_8), AdsData.class);
            // Gson can return null, for example for an empty body, so null is turned into an empty
            // AdsData as well.
            return data == null ? new AdsData() : data;
        } catch (JsonParseException e) {
            // Only parse errors are caught here; the failure is logged and an empty AdsData is
            // returned.
            Log.w(TAG, "Unreadable ads from " + url + ": " + e);
            return new AdsData();
        }
    }

    private static boolean equal(String a, String b) {
        // Null and "" count as the same value, so an entry whose minor was left out matches a
        // screen whose minor is "".
        return empty(a) ? empty(b) : a.equals(b);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
