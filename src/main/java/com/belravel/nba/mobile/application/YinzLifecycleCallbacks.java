/*
 * Lets an Application receive a screen's creation, back presses, configuration changes and
 * activity results. Only the back press returns a value, which lets the application take over that
 * press.
 */
package com.belravel.nba.mobile.application;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Implemented by an Application that wants to take part in the main screens' lifecycle. Those
 * screens check whether their application implements it and forward these calls.
 */
public interface YinzLifecycleCallbacks {

    void onCreate(Activity activity, Bundle savedInstanceState);

    /** @return true when the back press was handled, so the screen's own handling is skipped */
    boolean onBackPressed(Activity activity);

    void onConfigurationChanged(Configuration newConfig);

    /**
     * Receives the screen's request and result codes with the result intent, which Android may
     * pass as null.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
