package com.belravel.common.android.analytics;

/**
 * The app's analytics hub. The analytics services themselves are not part of this build; it keeps
 * the team id that the current mode sets, which the events it sends are tagged with.
 */
public class AnalyticsManager {
    private static String teamId;

    public static void setTeamId(String teamId) {
        AnalyticsManager.teamId = teamId;
    }
}
