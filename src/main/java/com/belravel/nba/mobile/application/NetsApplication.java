/*
 * Nets application. Before the parent's onCreate it sets up league URLs and the mode switcher,
 * then it adds TicketMaster presence config, the Facebook SDK, three Config flags and modern
 * onboarding. The onboarding intent, the onboarding config and the needs-shown check all go to the
 * modern onboarding manager instead of the parent's legacy path.
 */
package com.belravel.nba.mobile.application;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.brooklynnets.android.R;
import com.facebook.FacebookSdk;
import com.belravel.common.android.mode.Mode;
import com.belravel.common.android.mode.ModeManager;
import com.belravel.common.android.onboarding.interfaces.OnboardingConfig;
import com.belravel.common.android.onboarding.interfaces.ProvideOnboardingConfig;
import com.belravel.common.android.onboarding.modern.ModernOnboardingManager;
import com.belravel.integrations.ticketmaster.TMPresenceConfigManager;
import com.belravel.nba.mobile.onboarding.modern.ModernOnboardingActivity;
import com.belravel.nba.mobile.util.config.Config;

import java.util.HashMap;

public class NetsApplication extends NBAMobileApplication implements ProvideOnboardingConfig {

    @Override
    public void onCreate() {
        // Runs before super.onCreate, so league URLs and the default mode exist before the base
        // startup runs.
        initModeSwitch();
        super.onCreate();

        TMPresenceConfigManager.init(getString(R.string.config_base_url), getString(R.string.TM_CONFIG), ContextCompat.getColor(this, R.color.team_primary), "");

        // Skips the SDK setup if it was already initialised.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(this);
        }

        // These static flags are set after the parent's startup, including its Config loading, has
        // finished.
        Config.showScheduleIcon = true;
        Config.USE_REDESIGN_FEATURE_PAGES = true;
        Config.USE_HERO_PLAYER = true;

        // Must run in onCreate before provideInstance or onboardingNeedsShown call getInstance.
        ModernOnboardingManager.init(this, getString(R.string.config_base_url));
    }

    @Override
    public Intent getOnboardingIntent(Context context) {
        return ModernOnboardingActivity.createIntent(context);
    }

    @Override
    public OnboardingConfig provideInstance() {
        return ModernOnboardingManager.getInstance();
    }
    /**
     * Reads the modern manager directly rather than the parent's instanceof path, though both end
     * at the same instance.
     */
    @Override
    public boolean onboardingNeedsShown() {
        return ModernOnboardingManager.getInstance().hasOnBoardingPagesToShow();
    }

    public void initModeSwitch() {

        HashMap<String, String> leagueUrlMap = new HashMap<>();
        // Both the NBA and VENUE keys point to the same base URL.
        leagueUrlMap.put("NBA", getString(R.string.base_url));
        leagueUrlMap.put("VENUE", getString(R.string.base_url));
        Config.initLeagueUrlMap(leagueUrlMap);

        // The default mode is built entirely from string resources: app id, name, base, cards and
        // ad server URLs, and title-bar logo URL.
        Mode omniMode = new Mode(
                getString(R.string.app_id),
                getString(R.string.app_name),
                getString(R.string.base_url),
                getString(R.string.cards_url),
                getString(R.string.ad_server_url),
                getString(R.string.defaultModeTitlebarLogoUrl),
                true,
                true);

        // The mode switcher's URL is the config base URL with the loading path string appended.
        ModeManager.init(getString(R.string.config_base_url) + getString(R.string.LOADING_PATH_MODE_SWITCHER), getApplicationContext(), omniMode);
    }

}
