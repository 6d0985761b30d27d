/*
 * Follows the user's location while geofenced pushes are on, and keeps the key/value pairs of the
 * geofence the user is in. init registers or removes the location listener. Each fix goes to
 * update, which rereads the Geofences from the config and picks the first circle that holds the
 * point. setState stores the result and posts an enter or leave event only when the pairs change.
 * All state is static, and it is read or changed only under the class lock, because init, update
 * and getCurrentStatePairs are synchronized and setState is called only from them.
 */
package com.belravel.nba.mobile.geofence;

import android.content.Context;
import android.location.Location;

import com.belravel.common.android.location.YinzGeoDispatcher;
import com.belravel.common.android.location.YinzLocationManager;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.geofence.model.GeofenceStateChangeEvent;

import java.util.HashMap;

/**
 * Tells the app when the user is inside one of its geofences, while geofenced pushes are on
 * ({@link BetterC2DMManager#geofencedPushEnabled(Context)}).
 * <p>
 * The geofences are the {@code Geofence} children of {@code Geofences} in the "config" node, each
 * a circle with the key/value pairs the app shows while the user is inside it:
 * <pre>
 * &lt;Geofence Latitude="40.68" Longitude="-73.97" Radius="300"&gt;
 *     &lt;Pair Key="HOME_GEO_DRAWER_CLICKTHROUGH_URL" Value="yc://feature/..."/&gt;
 * &lt;/Geofence&gt;
 * </pre>
 * Each location fix is checked against them; entering or leaving one posts a
 * {@link GeofenceStateChangeEvent} on the default RxBus.
 */
public class GeofenceManager {

    private static final String TAG = "GEOFENCEMANAGER";

    /**
     * The application context, so the static field never holds an Activity.
     */
    private static Context context;
    /**
     * Guards against adding the listener twice when init is called again.
     */
    private static boolean listening;
    /** The pairs of the geofence the user is in; empty when outside all of them. */
    private static HashMap<String, String> currentPairs = new HashMap<>();

    private static final YinzGeoDispatcher.Listener locationListener = new YinzGeoDispatcher.Listener() {
        @Override
        public void onLocation(Location location) {
            update(location);
        }
    };

    /**
     * Starts (or, when geofenced pushes are off, stops) following the user's location. With
     * requestLocation a new location fix is asked for at once, when the app may read it.
     */
    public static synchronized void init(Context ctx, boolean requestLocation) {
        context = ctx.getApplicationContext();
        // When pushes are off, the listener is removed and the pairs are cleared, which posts a
        // leave event if the user was inside a geofence.
        if (!BetterC2DMManager.geofencedPushEnabled(context)) {
            if (listening) {
                YinzGeoDispatcher.removeListener(locationListener);
                listening = false;
            }
            setState(new HashMap<String, String>());
            return;
        }
        if (!listening) {
            YinzGeoDispatcher.addListener(locationListener);
            listening = true;
        }
        // No new fix is asked for without location permission; the listener still stays
        // registered.
        if (requestLocation && YinzLocationManager.hasPermission(context)) {
            // init asks for a fix itself.
            YinzLocationManager.init(context);
        }
    }

    /** A copy of the pairs of the geofence the user is in; empty when outside all of them. */
    public static synchronized HashMap<String, String> getCurrentStatePairs(Context ctx) {
        // A copy, so callers cannot change the stored pairs.
        return new HashMap<>(currentPairs);
    }

    private static synchronized void update(Location location) {
        HashMap<String, String> pairs = new HashMap<>();
        // The config is read on every fix, so a changed geofence list applies from the next
        // location onward.
        Node geofences = ConfigLoader.retrieveConfig("config").getChildWithName("Geofences");
        if (geofences != null) {
            for (Node geofence : geofences.getChildrenWithName("Geofence")) {
                if (contains(geofence, location)) {
                    for (Node pair : geofence.getChildrenWithName("Pair")) {
                        // A repeated Key within one geofence keeps its last Value.
                        pairs.put(pair.getAttributeWithName("Key"), pair.getAttributeWithName("Value"));
                    }
                    // Stops at the first circle that holds the point, so for overlapping geofences
                    // the one listed first in the config wins.
                    break;
                }
            }
        }
        setState(pairs);
    }

    private static boolean contains(Node geofence, Location location) {
        try {
            double latitude = Double.parseDouble(geofence.getAttributeWithName("Latitude"));
            double longitude = Double.parseDouble(geofence.getAttributeWithName("Longitude"));
            double radius = Double.parseDouble(geofence.getAttributeWithName("Radius"));
            float[] distance = new float[1];
            Location.distanceBetween(location.getLatitude(), location.getLongitude(), latitude, longitude, distance);
            // distanceBetween gives metres, so Radius is in metres and the edge counts as inside:
            // 250 m from a centre with Radius 300 is inside, and 300.5 m is outside.
            return distance[0] <= radius;
        } catch (NumberFormatException e) {
            // A blank or non-numeric Latitude, Longitude or Radius makes the geofence count as not
            // containing the user.
            DLog.v(TAG, "Skipping a geofence without a valid centre or radius");
            return false;
        }
    }

    /** Keeps the new pairs and, when they differ, posts the change: leaving with the old pairs. */
    private static void setState(HashMap<String, String> pairs) {
        // Compares contents, so staying in the same geofence posts nothing. Moving straight into
        // another geofence with different pairs posts an enter event with the new pairs.
        if (pairs.equals(currentPairs)) {
            return;
        }
        HashMap<String, String> old = currentPairs;
        currentPairs = pairs;
        DLog.v(TAG, "State now " + pairs);
        if (pairs.isEmpty()) {
            // The leave event carries the pairs of the geofence just left, which are no longer
            // kept after this step.
            RxBus.getInstance().post(new GeofenceStateChangeEvent(false, new GeofenceStateChangeEvent.State(old)));
        } else {
            RxBus.getInstance().post(new GeofenceStateChangeEvent(true, new GeofenceStateChangeEvent.State(new HashMap<>(pairs))));
        }
    }
}
