/*
 * Fans each location fix out to every consumer in a fixed order. BaseConfig gets the fix first;
 * then LocationCache and the application's analytics get it, when init has been called; listeners
 * come last. Listeners are added and removed at any time, for example by a venue check waiting for
 * a fresh fix.
 */
package com.belravel.common.android.location;

import android.content.Context;
import android.location.Location;

import com.belravel.common.android.analytics.ThirdPartyAnalyticsInterface;
import com.belravel.common.android.util.config.BaseConfig;

import java.util.Calendar;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each location fix to what uses it: the {@link LocationCache}, the best location kept in
 * {@link BaseConfig}, the application's third-party analytics, and the listeners waiting for a fix.
 */
public class YinzGeoDispatcher {

    /** Told of each fix on the thread that dispatches it (the main thread for system fixes). */
    public interface Listener {
        void onLocation(Location location);
    }

    private static Context appContext;
    /**
     * The list is copy-on-write, so a listener may remove itself during dispatch, because
     * iteration walks a snapshot.
     */
    private static final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void addListener(Listener listener) {
        // addIfAbsent keeps a listener that is added twice from hearing each fix twice.
        listeners.addIfAbsent(listener);
    }

    public static void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public static void dispatch(Location location) {
        if (location == null) return;
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(location.getTime());
        BaseConfig.updateBestLocation(location.getLatitude(), location.getLongitude(), location.getAccuracy(), time);
        // Without init, fixes still reach BaseConfig and the listeners but are neither cached nor
        // given to analytics.
        if (appContext != null) {
            // The fix is cached before listeners run, so a listener that reads LocationCache sees
            // this fix.
            LocationCache.store(appContext, location);
            if (appContext instanceof ThirdPartyAnalyticsInterface) {
                ((ThirdPartyAnalyticsInterface) appContext).setLocation(location);
            }
        }
        for (Listener listener : listeners) {
            listener.onLocation(location);
        }
    }
}
