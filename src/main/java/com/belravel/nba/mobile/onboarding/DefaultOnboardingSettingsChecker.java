/*
 * Reports whether the setting a page asks for is already in place: PUSH reads the push prompt's
 * stored answer and LOCATION and GIMBAL check the location permission. The onboarding screens use
 * this to decide whether pressing a page's button will lead to a permission prompt.
 */
package com.belravel.nba.mobile.onboarding;

import android.app.Application;
import android.content.Context;

import com.belravel.common.android.location.YinzLocationManager;
import com.belravel.common.android.onboarding.LegacyOnboardingConfig;
import com.belravel.common.android.onboarding.OnboardingPage;

/**
 * The app's settings for the onboarding pages: push is done once the user has answered the push
 * prompt (the home screen's "Pref Has Acked"), location and Gimbal once location is permitted.
 */
public class DefaultOnboardingSettingsChecker implements LegacyOnboardingConfig.SettingsChecker {

    /** The push preferences file and key the home screen's push prompt writes. */
    static final String PUSH_PREFS = "C2DM Preferences File Name";
    static final String PREF_HAS_ACKED = "Pref Has Acked";

    /**
     * The application context is kept rather than a screen, so the checker does not hold on to an
     * activity.
     */
    private final Application application;

    public DefaultOnboardingSettingsChecker(Application application) {
        this.application = application;
    }

    @Override
    public boolean isSettingDone(OnboardingPage.PageActionType type) {
        switch (type) {
            case PUSH:
                // False until the push prompt or the PUSH page's action has stored the answer.
                return application.getSharedPreferences(PUSH_PREFS, Context.MODE_PRIVATE).getBoolean(PREF_HAS_ACKED, false);
            case LOCATION:
            case GIMBAL:
                return YinzLocationManager.hasPermission(application);
            default:
                // Any other type always counts as not done.
                return false;
        }
    }
}
