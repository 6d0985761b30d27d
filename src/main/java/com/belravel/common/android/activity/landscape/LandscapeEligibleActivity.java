/*
 * Lets a menu screen follow the device's rotation on phones too, and shows or hides its title bar
 * for the current orientation, both when the screen is created and when the configuration changes.
 * The static helper here is also used by LandscapeEligibleLoadingActivity.
 */
package com.belravel.common.android.activity.landscape;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.belravel.common.android.ui.menu.YinzMenuActivity;

/**
 * A menu screen that may turn to landscape, also on phones. In landscape the title bar is hidden
 * when the screen asks for it through {@link #hideTitlebarInLandscape()}.
 */
public class LandscapeEligibleActivity extends YinzMenuActivity {

    /** Key of the analytics request a screen has started and not yet ended. */
    protected String analyticsKeyRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate, which is where the menu screen sets its title bar.
        updateTitlebarVisibility(this, hideTitlebarInLandscape());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android calls this only when the screen handles configuration changes itself; otherwise
        // the screen is recreated, and onCreate applies the rule again.
        updateTitlebarVisibility(this, hideTitlebarInLandscape());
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

    /** Hides the screen's title bar in landscape when asked, and shows it otherwise. */
    static void updateTitlebarVisibility(YinzMenuActivity screen, boolean hideInLandscape) {
        // Before the title bar exists, nothing is changed.
        if (screen.titlebar == null) return;
        // It is hidden only when the screen asks for it and the orientation is landscape; in
        // portrait, or when the orientation is undefined, it is shown.
        boolean hide = screen.isLandscapeOrientation() && hideInLandscape;
        screen.titlebar.setVisibility(hide ? View.GONE : View.VISIBLE);
    }
}
