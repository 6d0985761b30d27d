/*
 * Decides between the feature and the presence sign-in by asking the presence SDK whether the user
 * is signed in. For a signed-in user the app-wide resolver builds the feature's intent without
 * launching it; otherwise the presence URL resolver's launcherIntent supplies the intent and the
 * parsed feature link rides along as an extra.
 */
package com.belravel.integrations.ticketmaster;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dranotix.presencesdk.PresenceSDK;
import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.android.integrations.IntegrationYCUrlResolver;
import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.integration.util.URLResolver;

/**
 * Resolves "TM_PRESENCE_GATE" URLs: the feature in the link's "url" parameter, behind the ticket
 * presence sign-in. A signed-in user gets the feature's screen; anyone else gets the presence
 * launcher (with the link's presence parameters, as TicketMasterPresUrlResolver reads them), which
 * opens the feature after sign-in.
 */
public class TMPresenceGateResolver extends IntegrationYCUrlResolver {

    @Override
    public String[] getFeatures() {
        return new String[]{"TM_PRESENCE_GATE"};
    }

    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {
        parseYCUrl(ycUrl);
        String featureUrl = ycUrl.getQueryParameter("url");
        // An absent or empty url parameter leaves feature null.
        YCUrl feature = TextUtils.isEmpty(featureUrl) ? null : new YCUrl(featureUrl);

        if (PresenceSDK.getPresenceSDK(context).isLoggedIn()) {
            // Returns null, so nothing opens, when a signed-in user's link has no feature or the
            // app's resolver is not an AbstractYcUrlResolver that can build an intent without
            // launching.
            if (feature == null || !(BaseApplication.urlResolver instanceof AbstractYcUrlResolver)) return null;
            return ((AbstractYcUrlResolver) BaseApplication.urlResolver)
                    .resolveUrl(feature, context, URLResolver.LaunchType.DO_NOT_LAUNCH, true);
        }

        Intent intent = TicketMasterPresUrlResolver.launcherIntent(context, ycUrl);
        // Put in as the parsed YCUrl, not the string, so whatever reads this extra must read it
        // back as that type.
        if (feature != null) intent.putExtra("TM PRESENCE Feature url", feature);
        return intent;
    }
}
