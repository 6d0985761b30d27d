/*
 * Wraps the Facebook SDK's LoginManager behind a static method for signing out.
 */
package com.belravel.nba.mobile.social.facebook;

import android.content.Context;

import com.facebook.login.LoginManager;

/**
 * The app's side of the Facebook sign-in.
 */
public class FacebookManager {

    /**
     * Ends the Facebook session on this device only: the SDK forgets its access token and
     * profile; nothing is sent to Facebook.
     */
    public static void logoutLocal(Context context) {
        LoginManager.getInstance().logOut();
    }
}
