/*
 * A bus message set once by its constructor, carrying only the account type of a sign-in the user
 * started.
 */
package com.belravel.nba.mobile.analytics.events;

import com.belravel.common.android.thirdparty.AuthenticationType;

/**
 * Bus payload posted when the user starts a sign-in, with the kind of account signed in to.
 */
public class AnalyticsEventSSOLogin {
    public final AuthenticationType authType;

    public AnalyticsEventSSOLogin(AuthenticationType authType) {
        this.authType = authType;
    }
}
