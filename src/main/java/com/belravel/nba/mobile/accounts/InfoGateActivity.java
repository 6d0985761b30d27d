/*
 * Passes a signed-in user on to the feature: reads the feature link from the launching intent,
 * hands it to YCUrlResolver, then closes.
 */
package com.belravel.nba.mobile.accounts;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

/**
 * The step after sign-in for a feature behind an info gate (extras "auth info gate feature ycurl",
 * "info gate id", "auth info gate feature id", "auth info gate always launch form"). The gate's
 * profile form is not part of this build, so the signed-in user passes straight on to the
 * feature's link; the screen shows nothing and closes.
 */
public class InfoGateActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String featureUrl = getIntent().getStringExtra("auth info gate feature ycurl");
        DLog.v("SSO", "Info gate " + getIntent().getStringExtra("info gate id") + " for " + featureUrl);
        // A missing or empty link resolves nothing; the screen only closes.
        if (!TextUtils.isEmpty(featureUrl)) {
            YCUrlResolver.get().resolveUrl(new YCUrl(featureUrl), this);
        }
        // Finishing inside onCreate means the screen is never shown.
        finish();
    }
}
