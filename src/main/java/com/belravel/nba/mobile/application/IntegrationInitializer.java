/*
 * Adds this app's integrations on top of the shared NBA setup whenever it is run with an activity.
 * The parent init runs first. Then the VR player is configured, legacy onboarding is initialised
 * with the app's config base URL, and feature resolvers are registered on the shared
 * YCUrlResolver. That resolver is created in NBAMobileApplication.onCreate, so this code needs the
 * application to have finished onCreate before it runs.
 */
package com.belravel.nba.mobile.application;

import android.app.Activity;
import android.app.Application;

import androidx.core.content.ContextCompat;

import com.brooklynnets.android.R;
import com.belravel.common.android.onboarding.LegacyOnboardingConfig;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.integrations.ticketmaster.TMPresenceGateResolver;
import com.belravel.integrations.ticketmaster.TMPurchaseUrlResolver;
import com.belravel.integrations.ticketmaster.TicketMasterPresUrlResolver;
import com.belravel.nba.mobile.media.NBAIntegrationInitializer;
import com.belravel.nba.mobile.onboarding.DefaultOnboardingPageActionFactory;
import com.belravel.nba.mobile.onboarding.DefaultOnboardingSettingsChecker;
import com.belravel.nba.mobile.resolvers.MemberBenefitsResolver;
import com.belravel.nba.mobile.resolvers.NetsSTHBarcodeResolver;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

public class IntegrationInitializer extends NBAIntegrationInitializer {

    @Override
    public void init(Activity activity) {
        // Runs first so the shared NBA setup is in place before this app's resolvers are added.
        super.init(activity);

        Application application = activity.getApplication();

        // The VR title comes from a string resource; "YINZ_VR" is the key YinzVRInitializer hands
        // to the VR player to get its resolver.
        YinzVRInitializer.initialize(
                application.getResources().getString(R.string.cardboard_activity_title),
                "YINZ_VR"
        );

//        intializes the onboarding feature
        LegacyOnboardingConfig.init(
                application.getApplicationContext(),
                YinzMenuActivity.ONBOARDING_ENABLED,
                activity.getString(R.string.config_base_url),
                new DefaultOnboardingSettingsChecker(application),
                new DefaultOnboardingPageActionFactory()
        );

        // The member benefits resolver uses addFeatureResolver, while the barcode and TM resolvers
        // below use addOrOverrideFeatureResolver.
        YCUrlResolver.get().addFeatureResolver(new MemberBenefitsResolver());
        YCUrlResolver.get().addOrOverrideFeatureResolver(new NetsSTHBarcodeResolver());

//        TM Integration Resolvers
        YCUrlResolver.get().addOrOverrideFeatureResolver(new TicketMasterPresUrlResolver());
        YCUrlResolver.get().addOrOverrideFeatureResolver(new TMPresenceGateResolver());
        // ContextCompat.getColor turns the team colour resource into an ARGB int before the
        // purchase resolver gets it.
        YCUrlResolver.get().addOrOverrideFeatureResolver(new TMPurchaseUrlResolver(ContextCompat.getColor(application, R.color.team_primary)));
    }
}
