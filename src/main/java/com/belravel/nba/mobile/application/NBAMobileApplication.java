/*
 * Base Application for the league apps. A static block loads static Config when the class loads.
 * onCreate then sets up third-party integrations, Firebase and Crashlytics, the shared URL
 * resolver with its vertical video resolver, and geofencing. The many overrides answer
 * league-specific UI questions from Config flags, and the analytics hooks do nothing. In
 * Robolectric runs the home activity is chosen from Config instead of the package manager.
 */
package com.belravel.nba.mobile.application;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.util.Log;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brooklynnets.android.R;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.analytics.ThirdPartyAnalyticsInterface;
import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.android.onboarding.interfaces.ProvideOnboardingConfig;
import com.belravel.common.android.thirdparty.YinzThirdPartyIntegrationManager;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.boxscore.BoxScoreActivity;
import com.belravel.nba.mobile.geofence.GeofenceManager;
import com.belravel.nba.mobile.home.HomeActivity;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba.mobile.onboarding.OnboardingActivity;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import java.util.ArrayList;
import java.util.HashMap;

import verticalVideo.VerticalVideoActivity_Impl;
import verticalVideo.VerticalVideoActivity_Impl_nfl;
import verticalVideo.VerticalVideoResolver;

public class NBAMobileApplication extends BaseApplication implements ThirdPartyAnalyticsInterface {

    private static final String TAG = "NBAMobileApplication";

    static {
        // Runs once per class load, before any onCreate, so the Config flags are readable during
        // startup; loadConfig repeats this load and adds the context-based config.
        Config.loadStaticConfig();
        DLog.v("Calling laodStaticConfig() staticaly in NBAApplication");
    }

    /**
     * Recreated empty in each onCreate and shared statically by anything that reads it.
     */
    public static HashMap<String, String> inlineVideosViewed;

    @Override
    public void onCreate() {

        // Called before super.onCreate, so integrations are set up before the base application
        // starts.
        YinzThirdPartyIntegrationManager.init();
        inlineVideosViewed = new HashMap<>();

        super.onCreate();
        // Stored in a static field, so every YinzActivity picks up the team primary colour.
        YinzActivity.STATUS_BAR_COLOR = ContextCompat.getColor(this, R.color.team_primary);
        // Any exception from Firebase setup is only logged, so startup continues without crash
        // reporting.
        try {
            FirebaseApp.initializeApp(this);

            if (shouldEnableCrashlyitcs()) {
                Log.d(TAG, "onCreate() called crashlytics logging enabled");
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
            } else {
                Log.d(TAG, "onCreate() called crashlytics logging disabled");
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false);
            }
        } catch (Exception e) {
            DLog.v("Caught Firebase exception " + e);
        }

        // Must come before any addFeatureResolver call, including those in IntegrationInitializer;
        // the instance is also kept in the inherited urlResolver field.
        YCUrlResolver.init(getHomeActivityClass(), getBoxScoreActivityClass());
        this.urlResolver = YCUrlResolver.get();

        // NFL config gets the NFL vertical video activity; every other config gets the default
        // one.
        if (Config.isNFLApp()) {
            YCUrlResolver.get().addFeatureResolver(new VerticalVideoResolver(VerticalVideoActivity_Impl_nfl.class));
        } else {
            YCUrlResolver.get().addFeatureResolver(new VerticalVideoResolver(VerticalVideoActivity_Impl.class));
        }

        // unitTestGatedInit is an empty hook that subclasses may fill; it is skipped under
        // Robolectric.
        if (!isUnitTesting()) {
            unitTestGatedInit();
        }
        GeofenceManager.init(this, true);
    }

    protected void unitTestGatedInit() {
    }

    /**
     * Crash collection is on only for NBA, NBADLeague or WNBA config and is explicitly turned off
     * for every other league.
     */
    protected boolean shouldEnableCrashlyitcs() {
        return Config.isNBAApp() || Config.isNBADLeagueApp() || Config.isWNBAApp();
    }

    @Override
    public void loadConfig() {
        DLog.v("Calling laodConfig()in NBAApplication");
        Config.loadStaticConfig();
        Config.loadContextConfig(this);
    }

    public boolean isUnitTesting() {
        // Under Robolectric, Build.FINGERPRINT is the string "robolectric".
        return "robolectric".equals(Build.FINGERPRINT);
    }

    protected Class getHomeActivityClass() {
        if (isUnitTesting()) {
            return (Config.isCardsStyleApp()) ? NBAHomeActivity.class : HomeActivity.class;
        } else {
            // getLaunchIntentForPackage can return null. The getComponent call then throws
            // NullPointerException, which is caught below and falls back to the Config-based
            // choice.
            Intent intent = this.getBaseContext().getPackageManager().getLaunchIntentForPackage(this.getBaseContext().getPackageName());
            Class homeActivity;

            try {
                // Loads the launcher activity's class by name. If anything fails, a cards-style
                // config gets NBAHomeActivity and the rest get HomeActivity.
                homeActivity = Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                Log.d("HomeClass", "getHomeActivityClass: Not found  ClassCastException");
                homeActivity = (Config.isCardsStyleApp()) ? NBAHomeActivity.class : HomeActivity.class;

            } catch (NullPointerException e) {
                Log.d("HomeClass", "getHomeActivityClass: Not found NPE");
                homeActivity = (Config.isCardsStyleApp()) ? NBAHomeActivity.class : HomeActivity.class;
            } catch (Exception e) {
                Log.e("HomeClass", "getHomeActivityClass: Not found OTHER EXCEPTION", e);
                homeActivity = (Config.isCardsStyleApp()) ? NBAHomeActivity.class : HomeActivity.class;

            }
            return homeActivity;
        }
    }

    protected Class getBoxScoreActivityClass() {
        Class activity;

        // NBA feature, WNBA and NHL configs use the tabbed game stats screen; every other league
        // uses BoxScoreActivity.
        if (Config.isNBAFeature() || Config.isWNBAApp() || Config.isNHLApp()) {
            activity = GameStatsTabActivity.class;
        } else {
            activity = BoxScoreActivity.class;
        }

        return activity;
    }

    @Override
    public boolean includeScheduleDownloadOnCalendarActivity() {
        return (!Config.isNBADLeagueApp() && !Config.isWNBAApp() && !Config.isNBLApp());
    }

    @Override
    public boolean includeScheduelDownloadOnScheduleActivity() {
        return (!Config.isWNBAApp() && !Config.isNCAAApp());
    }

    @Override
    public boolean noTabsOnPlayerStatsPage() {
        return (Config.isNHLApp() || Config.isAHLApp());
    }

    @Override
    public boolean useStandingsDivider() {
        return (!Config.isNFLApp() && !Config.isWNBAApp());
    }

    @Override
    public boolean hideHeadlineArea(int position) {
        // Only the first position hides its headline area, for example position 0 gives true and 1
        // gives false.
        return (position == 0);
    }

    @Override
    public boolean showAllGamesInHomeFragment() {
        return false;
    }

    @Override
    public void startTrackingMediaItem(String mediaId, double length, String itemName, String type) {
    }

    @Override
    public void trackMediaEvent(String eventName, String mediaId, double elapsedSeconds) {
    }


    @Override
    public void trackEvent(String eventName) {
    }

    @Override
    public void trackEventWithExtras(String eventName, ArrayList<String> extras) {
    }

    @Override
    public boolean hideTurnerVideos() {
        return false;
    }

    @Override
    public String getSSOPasswordNextButtonText() {
        return "NEXT";
    }

    @Override
    public Intent getOnboardingIntent(Context context) {
        return OnboardingActivity.createIntent(context);
    }

    @Override
    public boolean onboardingNeedsShown() {
        // This class does not implement ProvideOnboardingConfig, so this is false unless a
        // subclass adds that interface and its config has pages to show.
        return this instanceof ProvideOnboardingConfig && ((ProvideOnboardingConfig) this).provideInstance().hasOnBoardingPagesToShow();
    }

    @Override
    public void overrideTextColor(TextView textView) {

    }


    @Override
    public void setLocation(Location location) {
    }

}
