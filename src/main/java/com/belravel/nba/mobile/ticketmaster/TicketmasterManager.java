/*
 * Reports the ticketing sign-in state by reading two keys from a private prefs file on every call,
 * through the application context that initialize stores. Until initialize runs, both readers
 * answer as signed out and never touch prefs.
 */
package com.belravel.nba.mobile.ticketmaster;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's ticketing account session, as a Ticketmaster sign-in leaves it on the device: an
 * access token and the account's email, in the prefs file {@value #PREFS_FILE}. Config
 * initializes it at start-up.
 */
public class TicketmasterManager {

    public static final String PREFS_FILE = "Ticketmaster Manager Prefs File";
    public static final String PREF_ACCESS_TOKEN = "Ticketmaster access token";
    public static final String PREF_USER_EMAIL = "Ticketmaster user email";

    private static Context context;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** Whether the user is signed in to a ticketing account; false before initialize. */
    public static boolean isAuthorized() {
        // A stored but empty token counts as signed out, the same as having no token at all.
        return context != null && prefs().getString(PREF_ACCESS_TOKEN, "").length() > 0;
    }

    /** The signed-in account's email, or "" when there is none. */
    public static String getUserEmail() {
        return context == null ? "" : prefs().getString(PREF_USER_EMAIL, "");
    }

    private static SharedPreferences prefs() {
        // Looked up on each call rather than held in a field, so a later write to the file is seen
        // on the next read.
        return context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    }
}
