/*
 * Checks the config's switch, that init has run, and the account ids, then records each requested
 * reward in private shared preferences instead of calling a service. State is static: init stores
 * the application context, and Config writes the public fields.
 */
package com.belravel.nba.mobile.rewards;

import android.content.Context;
import android.content.SharedPreferences;

import com.belravel.common.android.util.DLog;

/**
 * Rewards from the Row27 service for actions in the app. Config sets the switch and the
 * account's site, vendor and key from its {@code Row27} node.
 * <p>
 * The service itself is outside this app and is not rebuilt here: each requested reward is kept
 * on the device (how often it was asked for and when last), so the app's calls run the same with
 * or without it.
 */
public class Row27Manager {

    private static final String TAG = "Row27Manager";
    private static final String PREFS_FILE = "Row27 Manager Prefs File";

    public static boolean ROW_27_SERVICE_ENABLED = false;
    public static String SITE_ID = "";
    public static String VENDOR_ID = "";
    public static String SECRET_KEY = "";

    /** The actions a reward can be asked for. */
    public enum RewardedAction {
        OPEN_APP,
    }

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /**
     * Asks for the reward of the action. Nothing happens while the service is off, before
     * {@link #init(Context)}, or without the account's site and vendor ids.
     */
    public static void requestReward(RewardedAction action) {
        // If any of these is missing, the call does nothing and nothing is stored.
        if (!ROW_27_SERVICE_ENABLED || context == null || isEmpty(SITE_ID) || isEmpty(VENDOR_ID)) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        // Keys are scoped by account and action: site 12, vendor 34 and OPEN_APP give
        // "12/34/OPEN_APP count" and "12/34/OPEN_APP last".
        String key = SITE_ID + "/" + VENDOR_ID + "/" + action.name();
        // A missing count reads as 0, so the first request stores 1.
        int count = prefs.getInt(key + " count", 0) + 1;
        // apply writes to disk in the background, so the caller is not blocked.
        prefs.edit()
                .putInt(key + " count", count)
                .putLong(key + " last", System.currentTimeMillis())
                .apply();
        DLog.v(TAG, "Reward requested for " + action + " (" + count + " so far)");
    }

    private static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
