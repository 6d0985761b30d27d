/*
 * Turns a URL carrying the "TM_PURCHASE" feature into an intent for PurchaseLauncherActivity.
 * resolve first stores the purchase and login settings taken from the URL's query parameters in
 * YCTMPurchaseLoginAPIInitializer, then builds the intent with the event id and this resolver's
 * branding color.
 */
package com.belravel.integrations.ticketmaster;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.integrations.IntegrationYCUrlResolver;
import com.belravel.common.android.util.YCUrl;

public class TMPurchaseUrlResolver extends IntegrationYCUrlResolver {

    /**
     * Set once in the constructor and applied to every intent this resolver builds.
     */
    private int mBrandingColor;

    public TMPurchaseUrlResolver(int brandingColor) {
        mBrandingColor = brandingColor;
    }

    @Override
    public String[] getFeatures() {
        return new String[]{"TM_PURCHASE"};
    }

    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {
        parseYCUrl(ycUrl);
        // This must run before the intent is returned, because PurchaseLauncherActivity reads the
        // stored settings in onCreate; showTeamBranding is the only parameter turned from text
        // into a boolean.
        YCTMPurchaseLoginAPIInitializer.initialize(new YCTMPurchaseLoginAPIInitializer.Builder()
                .clientId(ycUrl.getQueryParameter("clientID"))
                .clientSecret(ycUrl.getQueryParameter("clientSecret"))
                .apiKey(ycUrl.getQueryParameter("teamAPIKey"))
                .uwd(ycUrl.getQueryParameter("uwdKey"))
                .teamName(ycUrl.getQueryParameter("teamDisplayName"))
                .venue(ycUrl.getQueryParameter("teamVenueID"))
                .attraction(ycUrl.getQueryParameter("teamAttractionID"))
                .redirect(ycUrl.getQueryParameter("redirectURI"))
                .context(context)
                .hostKey(ycUrl.getQueryParameter("hostKey"))
                .hostSecret(ycUrl.getQueryParameter("androidHostSecret"))
                .artistID(ycUrl.getQueryParameter("artistID"))
                .showTeamBranding(ycUrl.getQueryParameter("showTeamBranding"))
        );
        // If the URL has no eventId, the extra is still put with a null value, so the activity's
        // hasExtra check still passes.
        return PurchaseLauncherActivity.buildIntent(context, mBrandingColor, ycUrl.getQueryParameter("eventId"));
    }
}
