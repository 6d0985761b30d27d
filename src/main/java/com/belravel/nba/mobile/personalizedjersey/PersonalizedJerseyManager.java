/*
 * Keeps the jersey base URL from initialize, with the application context rather than the caller's
 * context, in static fields for the jersey feature's later use.
 */
package com.belravel.nba.mobile.personalizedjersey;

import android.content.Context;

/**
 * Holds where the personalized jersey feature is served from. Config initializes it at start-up
 * with the jersey server's base URL, when the app has one.
 */
public class PersonalizedJerseyManager {

    private static Context context;
    private static String baseUrl;

    public static void initialize(Context ctx, String jerseyBaseUrl) {
        context = ctx.getApplicationContext();
        baseUrl = jerseyBaseUrl;
    }
}
