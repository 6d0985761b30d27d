/*
 * Turns a YC URL for the STH_CARD feature into an Intent. When that feature uses SSO and is not
 * yet authenticated, it returns the account manager's landing-page Intent. Otherwise it opens
 * NetsSTHBarcodeActivity with an optional title, description and barcode background taken from the
 * URL.
 */
package com.belravel.nba.mobile.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.belravel.nba.mobile.activity.NetsSTHBarcodeActivity;

public class NetsSTHBarcodeResolver extends AbstractYcUrlResolver {

    @Override
    public Intent resolve(YCUrl yurl, Context context) {

        boolean isSSO = BelravelAccountManager.isSSOFeature(SSOConfigData.SSOFeatureType.STH_CARD);
        boolean isAuthed = BelravelAccountManager.isFeatureAuthenticated(SSOConfigData.SSOFeatureType.STH_CARD);

        // Called before this.title is read in the else branch, where the title comes from
        // inherited resolver state rather than from a query lookup here.
        parseYCUrl(yurl);

        DLog.v("SSO", "Loading sth hub from yc url, isSSOFeature?: " + isSSO + " is authed: " + isAuthed + ", url:" + yurl.toStringUrl());
        // Example: SSO on and not authenticated gives the landing page; SSO off, or already
        // authenticated, opens the barcode screen directly.
        boolean shouldLandSSO = isSSO && !isAuthed;

        Intent intent;

        if(shouldLandSSO){
            // The same yurl is handed to the landing-page builder along with the feature type.
            intent = BelravelAccountManager.initLandingPage(context, SSOConfigData.SSOFeatureType.STH_CARD, yurl, false);
        }

        else {
            intent = new Intent(context, NetsSTHBarcodeActivity.class);

            // Each extra is added only when non-empty, so the activity finds the key missing
            // rather than holding an empty string.
            if (!TextUtils.isEmpty(this.title))
                intent.putExtra("Ticket hub home activity title", this.title);

            String description = yurl.getQueryParameter("text");

            if (!TextUtils.isEmpty(description))
                intent.putExtra("description of barcode", description);

            String background = yurl.getQueryParameter("barcodeBackground");

            if (!TextUtils.isEmpty(background))
                intent.putExtra("background for barcode", yurl.getQueryParameter("barcodeBackground"));
        }

        return intent;
    }

    @Override
    public String[] getFeatures() {
        return new String[] { "STH_CARD" };
    }
}
