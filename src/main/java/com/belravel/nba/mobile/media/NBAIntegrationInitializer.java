package com.belravel.nba.mobile.media;

import android.app.Activity;

/**
 * Base of the app's IntegrationInitializer, which the home screens run from onCreate to register
 * the feature resolvers and configs of the app's integrations. The NBA apps share none beyond
 * those the app's own initializer adds after calling init here.
 */
public class NBAIntegrationInitializer {

    /** Sets up the integrations once the first screen exists; the app's initializer adds its own. */
    public void init(Activity activity) {
    }
}
