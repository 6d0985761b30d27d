/*
 * Keeps the application context and the survey base URL passed to initialize in static fields
 * shared by the whole process.
 */
package com.belravel.nba.mobile.survey;

import android.content.Context;

/**
 * Holds where the app's surveys are served from. Config initializes it at start-up with the
 * media server's base URL, when the app has one.
 */
public class SurveyManager {

    private static Context context;
    private static String baseUrl;

    public static void initialize(Context ctx, String surveyBaseUrl) {
        // Holds the application context, not the caller's, so the static field never keeps a
        // single screen alive.
        context = ctx.getApplicationContext();
        baseUrl = surveyBaseUrl;
    }
}
