/*
 * Shows a fixed layout under a "PRIVACY POLICY" title in the shared menu screen, with its own
 * analytics name.
 */
package com.belravel.nba.mobile.privacy;

import com.brooklynnets.android.R;
import com.belravel.common.android.ui.menu.YinzMenuActivity;

/**
 * The app's own privacy policy text, shown when the settings config gives no privacy policy URL.
 */
public class PrivacyPolicyActivity extends YinzMenuActivity {

    @Override
    protected void populateViews() {
        // The content view is set before the base class's populateViews runs, so it is in place
        // when the base runs.
        setContentView(R.layout.privacy_policy_activity);
        super.populateViews();
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        setTitle("PRIVACY POLICY");
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_privacy;
    }
}
