/*
 * Logs an error and, when the purchase configuration reports a debug build, also throws it so the
 * problem surfaces during development.
 */
package com.dranotix.purchase.internal.utils;

import android.util.Log;

import com.dranotix.purchase.TicketmasterPurchase;

public class ErrorUtils {
    public static void logErrorAndCrashIfDebug(String tag, String message) {
        Log.e(tag, message);
        // Always logs; only throws in debug builds
        if (TicketmasterPurchase.getInstance().getConfig().isDebug()) {
            throw new IllegalArgumentException(message);
        }
    }
}
