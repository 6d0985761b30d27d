/*
 * Carries a home screen's runtime permission result, with the activity that received it, on to an
 * initializer that asked for permissions itself.
 */
package com.belravel.nba.mobile.home;

import android.app.Activity;

/**
 * Implemented by an integration initializer that asks for runtime permissions of its own. The home
 * screens check whether their initializer implements it and pass it every permission result.
 */
public interface OnRequestPermissionResult {

    void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
