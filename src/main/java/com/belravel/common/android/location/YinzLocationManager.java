/*
 * Asks Android's LocationManager for fixes and passes every fix to YinzGeoDispatcher. init must
 * run first, since requestLocationUpdate does nothing without the application context. Each
 * request dispatches the newest last known fix at once, then asks each enabled provider for one
 * new fix, which arrives later on the main thread. A granted-permission event on RxBus triggers
 * another request, so fixes start once the user allows location.
 */
package com.belravel.common.android.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.belravel.common.android.location.events.LocationPermissionGrantedEvent;
import com.belravel.common.android.util.RxBus;

import rx.functions.Action1;

/**
 * Gets the device's location from Android's LocationManager and gives each fix to
 * {@link YinzGeoDispatcher}. Nothing is asked before the location permission is granted; a
 * {@link LocationPermissionGrantedEvent} asks again.
 */
public class YinzLocationManager {

    private static Context appContext;

    /**
     * One static listener serves every request; each fix it gets goes to the dispatcher, and the
     * status callbacks are ignored.
     */
    private static final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            YinzGeoDispatcher.dispatch(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public static void init(Context context) {
        // The RxBus handler is registered only on the first init, so calling init again adds no
        // second handler; every call still asks for a fix.
        boolean first = appContext == null;
        appContext = context.getApplicationContext();
        if (first) {
            RxBus.getInstance().register(LocationPermissionGrantedEvent.class, new Action1<LocationPermissionGrantedEvent>() {
                @Override
                public void call(LocationPermissionGrantedEvent event) {
                    // A denial does nothing.
                    if (event.granted) requestLocationUpdate();
                }
            });
        }
        requestLocationUpdate();
    }

    /** Whether the app may read the location. */
    public static boolean hasPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** Whether a location provider (GPS or network) is on. */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && !manager.getProviders(true).isEmpty();
    }

    /**
     * Gives the latest known fix to the dispatcher, then asks each provider that is on for a new
     * one, which follows when it comes. Does nothing without the permission.
     */
    @SuppressWarnings("MissingPermission")
    public static void requestLocationUpdate() {
        // Both init and the permission are needed; this check is why the missing-permission lint
        // warning is suppressed.
        if (appContext == null || !hasPermission(appContext)) return;
        LocationManager manager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return;
        Location latest = null;
        // Picks the newest last known fix over all enabled providers: given a GPS fix from 5
        // minutes ago and a network fix from 1 minute ago, the network fix is dispatched.
        for (String provider : manager.getProviders(true)) {
            Location known = manager.getLastKnownLocation(provider);
            if (known != null && (latest == null || known.getTime() > latest.getTime())) latest = known;
        }
        // This dispatch happens synchronously, before any new fix, so listeners may hear an old
        // fix first and must check its age.
        if (latest != null) YinzGeoDispatcher.dispatch(latest);
        for (String provider : manager.getProviders(true)) {
            // The passive provider only relays fixes that other requests produce, so it is not
            // asked itself.
            if (LocationManager.PASSIVE_PROVIDER.equals(provider)) continue;
            // Each request yields at most one fix, delivered on the main looper; another fix needs
            // another call.
            manager.requestSingleUpdate(provider, listener, Looper.getMainLooper());
        }
    }
}
