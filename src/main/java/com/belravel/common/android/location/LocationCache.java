/*
 * Keeps one location fix in a private preferences file: YinzGeoDispatcher stores every fix here,
 * and venue checks read it back with retrieve or test its age with isExpired. Each store
 * overwrites the previous fix, and clear empties the file.
 */
package com.belravel.common.android.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

/**
 * The device's last location fix, kept in the app's preferences so that a venue or market check
 * can use it instead of waiting for a new one.
 */
public class LocationCache {

    private static final String PREFS = "location cache";
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_LONGITUDE = "longitude";
    private static final String KEY_ACCURACY = "accuracy";
    private static final String KEY_TIME = "time";
    private static final String KEY_PROVIDER = "provider";

    public static void store(Context context, Location location) {
        // Doubles are stored as their raw long bits because preferences have no double type and a
        // float would lose precision; retrieve turns them back exactly. location must not be null.
        prefs(context).edit()
                .putLong(KEY_LATITUDE, Double.doubleToRawLongBits(location.getLatitude()))
                .putLong(KEY_LONGITUDE, Double.doubleToRawLongBits(location.getLongitude()))
                .putFloat(KEY_ACCURACY, location.getAccuracy())
                .putLong(KEY_TIME, location.getTime())
                .putString(KEY_PROVIDER, location.getProvider())
                .apply();
    }

    /** The cached fix, or null when there is none. */
    public static Location retrieve(Context context) {
        SharedPreferences prefs = prefs(context);
        // The time key marks whether a fix is stored, so after clear this returns null.
        if (!prefs.contains(KEY_TIME)) return null;
        // "cache" is the provider name used when no provider was stored.
        Location location = new Location(prefs.getString(KEY_PROVIDER, "cache"));
        location.setLatitude(Double.longBitsToDouble(prefs.getLong(KEY_LATITUDE, 0)));
        location.setLongitude(Double.longBitsToDouble(prefs.getLong(KEY_LONGITUDE, 0)));
        location.setAccuracy(prefs.getFloat(KEY_ACCURACY, 0));
        location.setTime(prefs.getLong(KEY_TIME, 0));
        return location;
    }

    /** Whether there is no cached fix, or the one there was taken more than maxAgeMillis ago. */
    public static boolean isExpired(Context context, long maxAgeMillis) {
        Location location = retrieve(context);
        // Example: with maxAgeMillis of 10 minutes, a fix taken 11 minutes ago is expired and one
        // taken 9 minutes ago is not.
        return location == null || System.currentTimeMillis() - location.getTime() > maxAgeMillis;
    }

    public static void clear(Context context) {
        prefs(context).edit().clear().apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
