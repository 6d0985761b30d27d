/*
 * Offers partner-app hooks whose bodies do nothing: init has no setup, and handleThirdPartyIntent
 * returns null for every context and link, so a caller that gets null must handle the link itself.
 */
package com.belravel.common.android.thirdparty;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands links meant for other companies' apps (partner integrations) to those apps. No partner
 * integration is part of this build: there is nothing to set up, no link is claimed and nothing
 * is launched.
 */
public class YinzThirdPartyIntegrationManager {

    /** Sets up the partner integrations; the application calls it before anything else starts. */
    public static void init() {
    }

    /**
     * The intent that opens the partner app a link is meant for, for the caller to start; null
     * when no integration claims the link, as here for every link.
     */
    public static Intent handleThirdPartyIntent(Context context, Uri uri) {
        return null;
    }
}
