/*
 * Holds static hooks that the home screen calls from its onCreate, onStart and onActivityResult.
 * Each hook returns at once, reads none of its arguments and keeps no state, so the calls can be
 * made in any order.
 */
package com.belravel.common.android.integrations;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Ties the home screen's life cycle to the in-venue proximity (beacon) service. That service is
 * not part of this build, so these calls have nothing to tell it.
 */
public class ProximityIntegrationManager {

    public static void onActivityCreate(Bundle savedInstanceState, Activity activity) {
    }

    public static void onActivityStart(Activity activity) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
    }
}
