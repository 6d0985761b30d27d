/*
 * Maps each onboarding page type to the code that runs when its button is pressed: PUSH records
 * the push answer and opts in to push, while LOCATION and GIMBAL start a permission request. The
 * request is answered later through the asking activity's onRequestPermissionsResult, which both
 * onboarding screens match against REQUEST_LOCATION.
 */
package com.belravel.nba.mobile.onboarding;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;

import com.belravel.common.android.location.YinzLocationManager;
import com.belravel.common.android.onboarding.LegacyOnboardingConfig;
import com.belravel.common.android.onboarding.OnboardingPage;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;

/**
 * The app's onboarding actions: push records the user's yes to push (as the home screen's push
 * prompt does) and opts in, location and Gimbal ask for the location permission. The screen asking gets the
 * answer in onRequestPermissionsResult with {@link #REQUEST_LOCATION}.
 */
public class DefaultOnboardingPageActionFactory implements LegacyOnboardingConfig.PageActionFactory {

    /**
     * Both onboarding screens compare against this constant, so changing it here changes what each
     * of them recognises.
     */
    public static final int REQUEST_LOCATION = 4401;

    @Override
    public OnboardingPage.PageAction createAction(OnboardingPage.PageActionType type) {
        switch (type) {
            case PUSH:
                return new OnboardingPage.PageAction() {
                    @Override
                    public void perform(Activity activity) {
                        // Writes the same preferences file and key that
                        // DefaultOnboardingSettingsChecker reads, so afterwards the PUSH page
                        // counts as done; the static flag is set as well, so the in-memory state
                        // agrees without rereading the preferences.
                        activity.getSharedPreferences(DefaultOnboardingSettingsChecker.PUSH_PREFS, Context.MODE_PRIVATE)
                                .edit().putBoolean(DefaultOnboardingSettingsChecker.PREF_HAS_ACKED, true).apply();
                        BetterC2DMManager.HAS_ACKED = true;
                        BetterC2DMManager.optIn(true, null);
                    }
                };
            case LOCATION:
            case GIMBAL:
                return new OnboardingPage.PageAction() {
                    @Override
                    public void perform(Activity activity) {
                        // The request is made only when the permission is missing; when it is
                        // already held nothing happens and no answer arrives, so the caller has to
                        // move to the next page itself.
                        if (!YinzLocationManager.hasPermission(activity)) {
                            ActivityCompat.requestPermissions(activity,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
                        }
                    }
                };
            // Other types have no action; both onboarding screens treat null as nothing to run.
            default:
                return null;
        }
    }
}
