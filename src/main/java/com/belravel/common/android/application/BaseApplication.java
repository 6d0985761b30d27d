/*
 * Sets the start-up order of the app's application class and collects the per-app switches that
 * shared screens read. Android calls onCreate once for the process before any activity is created,
 * and the config is loaded there, so screens that later ask a switch or open a link find the
 * config in place. The switches are abstract, so each app must answer every one, while the two
 * player-card switches are on unless an app turns them off.
 */
package com.belravel.common.android.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.belravel.common.integration.util.URLResolver;

/**
 * Base of the app's application. It loads the app's config first thing on start, holds the
 * resolver that opens in-app links, and answers the switches screens ask through
 * {@code YinzActivity.getAppCustomizations()} where apps differ.
 */
public abstract class BaseApplication extends Application {

    /** The resolver the common screens open links with; the application sets it in onCreate. */
    public static URLResolver urlResolver;

    /** Loads the config before anything else, so everything after can read it. */
    @Override
    public void onCreate() {
        super.onCreate();
        // A subclass that overrides onCreate and calls super first finds the config already loaded
        // for the rest of its set-up, such as setting urlResolver.
        loadConfig();
    }

    /** Loads the app's config (static values, then those read from resources and servers). */
    public abstract void loadConfig();

    /** Whether the calendar screen has the schedule download button. */
    public abstract boolean includeScheduleDownloadOnCalendarActivity();

    /** Whether the schedule screen has the schedule download button. */
    public abstract boolean includeScheduelDownloadOnScheduleActivity();

    /** Whether the player stats page shows without tabs. */
    public abstract boolean noTabsOnPlayerStatsPage();

    /** Whether standings tables draw the divider line their data gives. */
    public abstract boolean useStandingsDivider();

    /** Whether the headline area at this position of the home screen is hidden. */
    public abstract boolean hideHeadlineArea(int position);

    /** Whether the home screen lists all games, not only the team's. */
    public abstract boolean showAllGamesInHomeFragment();

    /** Whether videos from the national broadcaster are left out of player pages. */
    public abstract boolean hideTurnerVideos();

    /** The label of the button after the password in sign-in. */
    public abstract String getSSOPasswordNextButtonText();

    /** The intent of the app's onboarding screen. */
    public abstract Intent getOnboardingIntent(Context context);

    /** Whether the onboarding screen is to be shown on this start. */
    public abstract boolean onboardingNeedsShown();

    /** Gives a sign-in button's text the app's own colour, if the app has one. */
    public abstract void overrideTextColor(TextView textView);

    /** Whether the player card shows the high-resolution image when the player has one. */
    public boolean useHiresPlayerImages() {
        // On by default; an app overrides this to show the standard image instead.
        return true;
    }

    /** Whether the player card shows the player's leading stats. */
    public boolean showPlayerCardStats() {
        // On by default; an app overrides this to hide the stats.
        return true;
    }
}
