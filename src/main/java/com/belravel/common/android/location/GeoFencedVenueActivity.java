/*
 * Decides whether the user is at the venue and in the market by getting a location fix and sending
 * it to LOC_CHECK_URL. venueCheck needs the permission and an enabled provider. It then either
 * uses a recent fix from LocationCache, or subscribes to YinzGeoDispatcher, asks
 * YinzLocationManager for a new fix, and falls back to the cached fix after a timeout.
 * checkWithServer queries the server on a worker thread, keeps the answer in the static inVenue
 * and inMarket fields, and tells the listener on the main thread. initiateMarketCheck builds on
 * venueCheck and keeps the market answer and its time in shared preferences.
 */
package com.belravel.common.android.location;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.belravel.common.android.R;
import com.belravel.common.android.analytics.ThirdPartyAnalyticsInterface;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * A loading screen that can tell whether the user is at the team's venue, and in its market, by
 * sending the device's location to the venue check server ({@link #LOC_CHECK_URL}), which answers
 * <pre>
 * &lt;YinzNode&gt;&lt;InVenue&gt;true&lt;/InVenue&gt;&lt;InMarket&gt;true&lt;/InMarket&gt;&lt;/YinzNode&gt;
 * </pre>
 * The last answer holds for the whole app: {@link #userIsInVenue()}.
 */
public abstract class GeoFencedVenueActivity extends LoadingActivity {

    /**
     * This stays null until something sets it; while it is null, checkWithServer sends nothing and
     * no listener is told.
     */
    public static String LOC_CHECK_URL;
    /** How old a cached location fix may be for a venue check to use it. */
    public static long CACHE_EXPIRATION_MILLIS = 10 * 60 * 1000L;

    /** How long a check waits for a new fix before it does with the cached one. */
    private static final long FIX_TIMEOUT_MILLIS = 30 * 1000L;
    /** The request code the app's screens answer location permission results to. */
    private static final int REQUEST_LOCATION_PERMISSION = 2;
    private static final String PREFS = "venue check";
    private static final String PREF_LBS_DIALOG_CANCELED = "lbs dialog canceled";
    private static final String PREF_MARKET_CHECKED = "market checked";
    private static final String PREF_IN_MARKET = "in market";

    /**
     * The VenueCheck worker thread writes these and the main thread reads them; volatile makes
     * each new answer visible there. They live only in memory, so they read false again after the
     * process restarts, unlike the market answer kept in preferences.
     */
    private static volatile boolean inVenue;
    private static volatile boolean inMarket;

    /** The application's outside analytics, when it has one. */
    protected ThirdPartyAnalyticsInterface analyticsInterface;

    /** Told, on the main thread, the venue check server's answer. */
    public interface LocationUpdateListener {
        void onLocationUpdated(boolean userInVenue, boolean userInMarket);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This is set before super.onCreate, so the field is in place for anything that runs
        // during it; an application that does not implement the interface leaves it null.
        Context app = getApplicationContext();
        analyticsInterface = app instanceof ThirdPartyAnalyticsInterface ? (ThirdPartyAnalyticsInterface) app : null;
        super.onCreate(savedInstanceState);
    }

    /** Whether the last venue check found the user at the venue. */
    public static boolean userIsInVenue() {
        return inVenue;
    }

    /**
     * Returns the same value as userIsInVenue.
     */
    public static boolean inVenue() {
        return inVenue;
    }

    /** Whether the last market check (initiateMarketCheck) found the user in the team's market. */
    public static boolean userIsInMarket(Context context) {
        // Reads the stored answer rather than the inMarket field, so the answer survives restarts;
        // it is false until a market check has answered.
        return context.getSharedPreferences(PREFS, MODE_PRIVATE).getBoolean(PREF_IN_MARKET, false);
    }

    /**
     * Asks the venue check server whether the user is in the team's market, at most once per
     * cacheExpirationMillis unless forced, and keeps the answer; a radio button shown in market
     * only follows it.
     */
    @Override
    protected void initiateMarketCheck(Context context, boolean force, long cacheExpirationMillis) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, MODE_PRIVATE);
        // A stored time of 0 means never checked, so the first call goes ahead. Example: checked
        // at T with cacheExpirationMillis of one hour, a call at T plus 30 minutes returns here,
        // and one at T plus 61 minutes checks again.
        if (!force && System.currentTimeMillis() - prefs.getLong(PREF_MARKET_CHECKED, 0) < cacheExpirationMillis) return;
        // resolveDialog is false, so a market check never shows the location-services dialog;
        // force also passes as forceRefresh and skips the cached fix.
        venueCheck(false, new LocationUpdateListener() {
            @Override
            public void onLocationUpdated(boolean userInVenue, boolean userInMarket) {
                // The time is stored only when the server answered, so a check that got no fix or
                // no answer is tried again on the next call.
                prefs.edit().putLong(PREF_MARKET_CHECKED, System.currentTimeMillis()).putBoolean(PREF_IN_MARKET, userInMarket).apply();
                if (radioInMarketOnly) setRadioStreamCustom(radioData);
            }
        }, force);
    }

    /** Whether the user said no when asked to turn location services on. */
    public boolean userCanceledLbsDialog() {
        return getSharedPreferences(PREFS, MODE_PRIVATE).getBoolean(PREF_LBS_DIALOG_CANCELED, false);
    }

    /** As the four-argument venueCheck, without asking for the location permission. */
    protected void venueCheck(boolean resolveDialog, LocationUpdateListener listener, boolean forceRefresh) {
        venueCheck(resolveDialog, false, listener, forceRefresh);
    }

    /**
     * Checks whether the user is at the venue; the listener hears the answer. Without the
     * location permission nothing is checked, and with checkPermissionEnabled the permission is
     * asked for. With location services off nothing is checked either, and with resolveDialog the
     * user is asked to turn them on, unless they said no before. A cached fix younger than
     * {@link #CACHE_EXPIRATION_MILLIS} is used unless forceRefresh; otherwise a new fix is waited
     * for, up to 30 seconds, and then the cached one, if any, is used.
     */
    protected void venueCheck(boolean resolveDialog, boolean checkPermissionEnabled,
            final LocationUpdateListener listener, boolean forceRefresh) {
        // Returns without telling the listener. When checkPermissionEnabled is set, the permission
        // result goes to the activity's permission callback, and this method does not retry the
        // check.
        if (!YinzLocationManager.hasPermission(this)) {
            if (checkPermissionEnabled) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        REQUEST_LOCATION_PERMISSION);
            }
            return;
        }
        if (!YinzLocationManager.isLocationEnabled(this)) {
            // A no stored by showLbsDialog keeps the dialog from showing again.
            if (resolveDialog && !userCanceledLbsDialog()) showLbsDialog();
            return;
        }
        // A recent cached fix skips the wait, but the server is still asked every time.
        if (!forceRefresh && !LocationCache.isExpired(this, CACHE_EXPIRATION_MILLIS)) {
            checkWithServer(LocationCache.retrieve(this), listener);
            return;
        }

        // The one-slot array lets the timeout refer to the listener created after it, since an
        // anonymous class can only capture effectively final locals.
        final Handler handler = new Handler(Looper.getMainLooper());
        final YinzGeoDispatcher.Listener[] waiting = new YinzGeoDispatcher.Listener[1];
        final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                // On timeout the listener stops listening and the check falls back to whatever fix
                // is cached, however old; with no cached fix the listener is never told.
                YinzGeoDispatcher.removeListener(waiting[0]);
                Location cached = LocationCache.retrieve(GeoFencedVenueActivity.this);
                if (cached != null) checkWithServer(cached, listener);
            }
        };
        // Accepts the first fix at most CACHE_EXPIRATION_MILLIS old. With 10 minutes, a last known
        // fix taken 25 minutes ago is skipped and one taken 5 seconds ago is sent to the server.
        waiting[0] = new YinzGeoDispatcher.Listener() {
            @Override
            public void onLocation(Location location) {
                // An old last known fix may come first; a new one is waited for.
                if (System.currentTimeMillis() - location.getTime() > CACHE_EXPIRATION_MILLIS) return;
                // Unsubscribing and cancelling the timeout mean the server is asked once per
                // check. A listener may remove itself during dispatch because the dispatcher's
                // list is copy-on-write.
                YinzGeoDispatcher.removeListener(this);
                handler.removeCallbacks(timeout);
                checkWithServer(location, listener);
            }
        };
        // The listener is added before requestLocationUpdate because that call hands the last
        // known fix to the dispatcher at once; a listener added later would miss it.
        YinzGeoDispatcher.addListener(waiting[0]);
        handler.postDelayed(timeout, FIX_TIMEOUT_MILLIS);
        YinzLocationManager.requestLocationUpdate();
    }

    /** Asks the server about the fix off the main thread, keeps its answer and tells the listener. */
    private void checkWithServer(final Location location, final LocationUpdateListener listener) {
        // Without a server address or a fix, nothing is sent and the listener is not told.
        if (LOC_CHECK_URL == null || location == null) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("lat", String.valueOf(location.getLatitude()));
                params.put("long", String.valueOf(location.getLongitude()));
                params.put("accuracy", String.valueOf(location.getAccuracy()));
                Connection connection = ConnectionFactory.getConnection(LOC_CHECK_URL,
                        ConnectionFactory.RequestMethod.GET, null, null, params, true, false, false);
                // A failed request or an unreadable reply leaves the previous answers in place and
                // leaves the listener untold.
                Node answer = connection.successfulResponse() ? NodeFactory.nodeFromBytes(connection.data) : null;
                if (answer == null) return;
                inVenue = answer.getBooleanChildWithName("InVenue");
                inMarket = answer.getBooleanChildWithName("InMarket");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A finishing activity's listener is not told, so no callback reaches a
                        // screen that is closing.
                        if (listener != null && !isFinishing()) listener.onLocationUpdated(inVenue, inMarket);
                    }
                });
            }
        }, "VenueCheck").start();
    }

    /** Asks the user to turn location services on; a no is remembered. */
    private void showLbsDialog() {
        // The settings button only opens the system location settings and stores nothing, so the
        // dialog can show again on a later check while services stay off.
        new AlertDialog.Builder(this)
                .setTitle(R.string.services_lbs_dialog_title)
                .setMessage(R.string.services_lbs_dialog_message)
                .setPositiveButton(R.string.services_lbs_dialog_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is stored with no expiry, so from then on userCanceledLbsDialog
                        // is true and venueCheck skips the dialog.
                        getSharedPreferences(PREFS, MODE_PRIVATE).edit()
                                .putBoolean(PREF_LBS_DIALOG_CANCELED, true).apply();
                    }
                })
                .show();
    }
}
