/*
 * Gate over android.util.Log: each call checks the static LOGGING flag first, so nothing is
 * written until it is on, and String.valueOf turns a null message into "null" instead of passing
 * null to Log.
 */
package com.belravel.common.android.util;

import android.util.Log;

/**
 * Debug log. Writes to {@link Log} only while {@link #LOGGING} is on; Config sets it and the
 * default {@link #TAG} from the app config.
 */
public class DLog {

    public static boolean LOGGING = false;

    /** Tag for the calls that do not name one. */
    public static String TAG = "DLog";

    public static void v(String message) {
        v(TAG, message);
    }

    public static void v(String tag, String message) {
        if (LOGGING) {
            Log.v(tag, String.valueOf(message));
        }
    }

    public static void e(String message, Throwable throwable) {
        if (LOGGING) {
            Log.e(TAG, String.valueOf(message), throwable);
        }
    }
}
