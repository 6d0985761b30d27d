/*
 * Fills the VR player's Config with a title, colour and disclaimer resource IDs, then registers
 * the player's URL resolver for the given key on the shared YCUrlResolver. That resolver must
 * already be initialised.
 */
package com.belravel.nba.mobile.application;

import com.brooklynnets.android.R;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.vrplayer.config.Config;

public class YinzVRInitializer {
    public static void initialize(String title, String resolver) {
        Config.setActivityTitle(title);
        // Passes resource IDs, not resolved colour values.
        Config.setPrimaryColor(R.color.primary_text);
        Config.setSecondaryColor(R.color.secondary_text);
        Config.setDisclaimerString(R.string.cardboard_disclaimer);
        YCUrlResolver.get().addFeatureResolver(Config.getURLResolver(resolver));

    }
}
