package com.belravel.nba.mobile.home;

import android.app.Activity;

/**
 * Implemented by an Application that shows something of its own once the home screen's splash is
 * gone. The home screens check whether their application implements it and call it then.
 */
public interface OnSplashGoneInterface {

    /** @param containerViewId the id of the home screen's view a fragment can be put in */
    void onSplashGone(Activity activity, int containerViewId);
}
