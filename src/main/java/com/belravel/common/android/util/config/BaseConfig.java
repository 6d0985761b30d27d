/*
 * Global settings live in public static fields and in private fallbacks behind getters.
 * loadStaticConfig and loadContextConfig fill the device fields, the setters store the app's
 * resource defaults, and most getters first ask ModeManager for the current mode and fall back to
 * those defaults. Until the loaders and setters have run, numbers read 0, flags false and strings
 * null.
 */
package com.belravel.common.android.util.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.belravel.common.android.mode.Mode;
import com.belravel.common.android.mode.ModeManager;
import com.belravel.common.android.util.CarrierData;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The common layer's static configuration. The app's Config extends it: it sets the versions and
 * flags below from its resources and its "config" XML, and hides loadStaticConfig and
 * loadContextConfig with its own versions, which call these first.
 * <p>
 * The server URLs and colours follow the current {@link ModeManager} mode when it has its own
 * value, and fall back to the ones set here from the app's resources.
 */
@SuppressWarnings("unused")
public class BaseConfig {

    /** Resource cache versioning; the app sets it in loadStaticConfig. */
    public static int RESOURCE_VERSION;
    public static int MARKET_CHECK_VERSION;
    /** Venue check versioning; 0 turns the home screen's venue check off. */
    public static int VENUE_CHECK_VERSION;

    /** Tablet layout in use; set by the app from its tablet_layout resource. */
    public static boolean isTABLET;
    public static boolean isTabletApp;
    /** Running on BlackBerry 10 (os.name "qnx"). */
    public static boolean isBB10;

    /** The id of the app (or venue) whose data is shown; the app sets it to its app id. */
    public static String CURRENT_URL_ID;

    /** Canned (offline demo) data, from the config's Base node. */
    public static boolean CANNED;
    public static String CANNED_ID;
    public static boolean SIMULATE_SLOW_NETWORK;

    /** Content only for one carrier's customers, from the config's ExclusiveCarrier node. */
    public static boolean EXCLUSIVE_CARRIER_ENABLED;
    public static CarrierData.WirelessCarrier EXCLUSIVE_CARRIER;
    public static String EXCLUSIVE_CARRIER_BADGE_URL;

    /** Location reporting to the server, from the config's ServerGeoReporting node. */
    public static boolean SERVER_GEO_REPORTING_ENABLED;
    /** Venue checks by mobile network; the ServerGeoReporting node turns it off. */
    public static boolean MODE_4G_VENUE_CHECK = true;
    public static boolean VENUE_HAS_4G;
    public static boolean VENUE_IS_HYBRID;
    public static boolean IN_MARKET_SPONSOR;

    public static boolean CHROMECAST_ENABLED;

    /** Display size in pixels; set in loadContextConfig. */
    public static int DISPLAY_WIDTH;
    public static int DISPLAY_HEIGHT;
    /** The device has a camera; set in loadContextConfig. */
    public static boolean HAS_CAMERA;

    /** The Android release as major.minor, for example 4.4 for "4.4.2"; set in loadStaticConfig. */
    public static double OS_VERSION;
    /** Android 2.3 (API 9 or 10); set in loadStaticConfig. */
    public static boolean IS_GINGERBREAD;

    /**
     * Leagues that the screens now showing have switched to, the innermost on top. While it is
     * not empty its top decides the app's league checks instead of the app id.
     */
    public static Stack<String> leagueOverrides = new Stack<>();

    /**
     * initLeagueUrlMap copies the entries in, so later changes to the caller's map are not seen
     * here.
     */
    private static final Map<String, String> leagueUrlMap = new HashMap<>();

    /**
     * Fallbacks from the app's resources, used when no mode is current (and, for cards, also when
     * the mode has none); null until their setters run.
     */
    private static String baseUrl;
    private static String cardsBaseUrl;
    private static String adsBaseUrl;

    /**
     * Fallbacks for the colour getters; null until set.
     */
    private static String primaryColor;
    private static String secondaryColor;
    private static String alternateColor;
    private static String arrowColor;

    private static double bestLatitude;
    private static double bestLongitude;
    private static float bestAccuracy;
    private static Calendar bestTime;

    /**
     * Settings that need no Context: the OS version flags.
     */
    public static void loadStaticConfig() {
        // Reset first, so a release with no leading number gives 0 rather than a value left from
        // an earlier call.
        OS_VERSION = 0;
        // String.valueOf turns a null release into "null", which does not match and leaves 0;
        // "4.4.2" matches "4.4", and "10" matches "10", giving 10.0.
        Matcher release = Pattern.compile("^\\d+(\\.\\d+)?").matcher(String.valueOf(Build.VERSION.RELEASE));
        if (release.find()) {
            OS_VERSION = Double.parseDouble(release.group());
        }
        IS_GINGERBREAD = Build.VERSION.SDK_INT == Build.VERSION_CODES.GINGERBREAD
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.GINGERBREAD_MR1;
    }

    /**
     * Settings read from the device: display size and camera.
     */
    public static void loadContextConfig(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        DISPLAY_WIDTH = metrics.widthPixels;
        DISPLAY_HEIGHT = metrics.heightPixels;
        // FEATURE_CAMERA_ANY counts a front or external camera as well as a back one.
        HAS_CAMERA = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /**
     * Base URLs of the app server by league (for example "NBA" and "VENUE"), used by
     * {@link #getBaseUrl(String)}. Replaces any earlier map.
     */
    public static void initLeagueUrlMap(Map<String, String> map) {
        // Cleared before copying, so a league missing from the new map no longer resolves and
        // falls back to baseUrl.
        leagueUrlMap.clear();
        leagueUrlMap.putAll(map);
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    /**
     * The app server's base URL: the current mode's, or the one set with setBaseUrl.
     */
    public static String getBaseUrl() {
        Mode mode = ModeManager.getCurrentMode();
        // Unlike the cards and colour getters, any current mode wins here even if its URL is null
        // or empty, and the mode's own league picks the URL.
        return mode == null ? baseUrl : mode.getAppserverBaseUrl(mode.getLeague());
    }

    /**
     * The app server's base URL for a league, from the league URL map; a null, empty or unknown
     * league gives the one set with setBaseUrl.
     */
    public static String getBaseUrl(String league) {
        // With {"NBA": u} set, getBaseUrl("NBA") gives u, while "NHL", "" or null give baseUrl;
        // this overload never consults the current mode.
        if (!TextUtils.isEmpty(league) && leagueUrlMap.containsKey(league)) {
            return leagueUrlMap.get(league);
        }
        return baseUrl;
    }

    /** The base URL followed by the path. */
    public static String urlWithPath(String path) {
        // Uses the mode-aware getBaseUrl(), not the league map. The parts are simply joined, so
        // the slash between base and path must come from one of them.
        return getBaseUrl() + path;
    }

    public static void setCardsBaseUrl(String url) {
        cardsBaseUrl = url;
    }

    /** The cards server's base URL: the current mode's when it has one, else the one set. */
    public static String getCardsBaseUrl() {
        Mode mode = ModeManager.getCurrentMode();
        // An empty mode value falls back as well, unlike getBaseUrl() and getAdsBaseUrl().
        if (mode != null && !TextUtils.isEmpty(mode.getCardsBaseUrl())) {
            return mode.getCardsBaseUrl();
        }
        return cardsBaseUrl;
    }

    public static void setAdsBaseUrl(String url) {
        adsBaseUrl = url;
    }

    /** The ad server's base URL: the current mode's, or the one set with setAdsBaseUrl. */
    public static String getAdsBaseUrl() {
        Mode mode = ModeManager.getCurrentMode();
        // A current mode wins even when its ads URL is null or empty.
        return mode == null ? adsBaseUrl : mode.getAdsBaseUrl();
    }

    /**
     * The ad server's base URL for a mode of this league that names none of its own. There is one
     * ad server for all leagues, so this is the one set with setAdsBaseUrl.
     */
    public static String getAdsBaseUrl(String league) {
        return adsBaseUrl;
    }

    /** Colours are "#" and hex digits, as Color.parseColor reads them. */
    public static void setPrimaryColor(String color) {
        primaryColor = color;
    }

    public static String getPrimaryColor() {
        Mode mode = ModeManager.getCurrentMode();
        // The mode's colour when it is non-empty, else the fallback, which is null before
        // setPrimaryColor.
        return mode == null || TextUtils.isEmpty(mode.getPrimaryColor()) ? primaryColor : mode.getPrimaryColor();
    }

    public static void setSecondaryColor(String color) {
        secondaryColor = color;
    }

    public static void setAlternateColor(String color) {
        alternateColor = color;
    }

    public static void setArrowColor(String color) {
        arrowColor = color;
    }

    /** The tint of the mode switcher's arrow. */
    public static String getArrowColor() {
        Mode mode = ModeManager.getCurrentMode();
        // Same rule as getPrimaryColor: a non-empty mode value first, else the fallback.
        return mode == null || TextUtils.isEmpty(mode.getArrowColor()) ? arrowColor : mode.getArrowColor();
    }

    /** The most memory this process may use, in kilobytes. */
    public static long maxMemory() {
        // maxMemory is in bytes, so dividing by 1024 gives kilobytes; e.g. a heap limit of
        // 67108864 bytes gives 65536.
        return Runtime.getRuntime().maxMemory() / 1024;
    }

    /** Whether the process may use more than this many kilobytes. */
    public static boolean memoryGreaterThan(long kilobytes) {
        return maxMemory() > kilobytes;
    }

    /** More than 64000 KB: enough for the high-memory extras (keepsakes, larger caches). */
    public static boolean memoryRichDevice() {
        // For example, a 64 MiB heap (65536 KB) passes, while 48 MiB (49152 KB) does not.
        return memoryGreaterThan(64000);
    }

    /**
     * Sets the best known location. A null time means no fix; 0,0 with a huge accuracy radius is
     * a reset that any real fix beats.
     */
    public static void updateBestLocation(double latitude, double longitude, float accuracy, Calendar time) {
        // Stored as given, with no comparison against the current best, so the caller decides
        // whether the new fix is better.
        bestLatitude = latitude;
        bestLongitude = longitude;
        bestAccuracy = accuracy;
        bestTime = time;
    }

    /** The league on top of leagueOverrides, or "" when there is none. */
    public static String getCurrentOverrideLeague() {
        // peek leaves the entry in place, so only a pop ends the override; "" rather than null
        // lets callers test with isEmpty.
        return leagueOverrides.empty() ? "" : leagueOverrides.peek();
    }

    /**
     * Whether NBA features apply: the override league, or else the app id, is an NBA one.
     */
    public static boolean isNBAFeature() {
        String league = getCurrentOverrideLeague();
        if (TextUtils.isEmpty(league)) {
            league = CURRENT_URL_ID;
        }
        // This is a prefix test, so "NBA" and "NBAX" both count, and a null app id gives false.
        return league != null && league.startsWith("NBA");
    }
}
