// Stand-in: replaces Voltron, the entry point of the maker's networking library, which no
// registry serves. Written from the purchase SDK's calls; it registers the services it is given
// and answers whether the device has a network.
package com.dranotix.voltron;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Sets up the services the purchase SDK reaches through getInstance().
 */
public final class Voltron {

    private static Context context;
    private static VoltronConfig config;

    private Voltron() {
    }

    /**
     * Keeps the application context and config, and makes the analytics service the one
     * GoogleAnalytics.getInstance() returns.
     */
    public static void with(Context context, VoltronConfig config, GoogleAnalytics analytics) {
        Voltron.context = context.getApplicationContext();
        Voltron.config = config;
        GoogleAnalytics.instance = analytics;
    }

    /**
     * Same as {@link #with(Context, VoltronConfig, GoogleAnalytics)}, also making the event
     * service the one Discovery.getInstance() returns.
     */
    public static void with(Context context, VoltronConfig config, Discovery discovery,
                            GoogleAnalytics analytics) {
        with(context, config, analytics);
        Discovery.instance = discovery;
    }

    /**
     * True when the device reports a connected network; false before {@link #with} has run.
     * Without the network-state permission the state cannot be read, and it is taken as
     * connected so calls are still tried.
     */
    public static boolean isNetworkAvailible() {
        if (context == null) {
            return false;
        }
        if (context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_NETWORK_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The app's string resource of that name, where the app's settings for these services live. */
    static String setting(String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    static boolean isLoggingEnabled() {
        return config != null && config.isLoggingEnabled();
    }
}
