/*
 * Gives feed screens the same landscape rules as LandscapeEligibleActivity, by calling its static
 * title-bar helper after creation and after each configuration change that the screen handles
 * itself.
 */
package com.belravel.common.android.activity.landscape;

import android.content.res.Configuration;
import android.os.Bundle;

import com.belravel.common.android.loading.LoadingActivity;

/**
 * A feed screen ({@link LoadingActivity}) that may turn to landscape, also on phones, as
 * {@link LandscapeEligibleActivity} does for plain menu screens. In landscape the title bar is
 * hidden when the screen asks for it through {@link #hideTitlebarInLandscape()}.
 */
public abstract class LandscapeEligibleLoadingActivity extends LoadingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper is package-private, so it can only be shared because both classes are in this
        // package.
        LandscapeEligibleActivity.updateTitlebarVisibility(this, hideTitlebarInLandscape());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This runs after super has applied the new configuration, so isLandscapeOrientation reads
        // the new orientation.
        LandscapeEligibleActivity.updateTitlebarVisibility(this, hideTitlebarInLandscape());
    }

    /** These screens follow the device's orientation. */
    @Override
    public boolean getLockToPortrait() {
        return false;
    }

    /** Whether the title bar goes away in landscape; it stays by default. */
    protected boolean hideTitlebarInLandscape() {
        return false;
    }
}
