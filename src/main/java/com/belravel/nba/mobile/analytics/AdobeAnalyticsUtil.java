/*
 * Holds the intent extra key under which a screen passes on the analytics id of what it plays.
 */
package com.belravel.nba.mobile.analytics;

/**
 * Names shared by the screens that report to Adobe analytics.
 */
public final class AdobeAnalyticsUtil {

    /** Intent extra: the analytics id of the item a screen plays, reported with its heartbeat. */
    public static final String EXTRA_ANALYTICS_ID = "Adobe analytics extra analytics id";

    /**
     * Private, so the class only holds constants.
     */
    private AdobeAnalyticsUtil() {
    }
}
