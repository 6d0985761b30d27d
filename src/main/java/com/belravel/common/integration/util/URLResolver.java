package com.belravel.common.integration.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Turns a link (an in-app {@code yc://} link or a web link) into the intent of the screen it opens,
 * and opens it the way the caller asks.
 */
public interface URLResolver {

    /** What to do with the resolved intent. */
    enum LaunchType {
        /** Start the screen on top of the current one. */
        PUSH_TOP,
        /** Start the screen in place of the current one, which finishes. */
        REPLACE_TOP,
        /** Start nothing; the caller gets the intent. */
        DO_NOT_LAUNCH
    }

    /**
     * Resolves the url from the given screen and launches it as launchType says.
     *
     * @return the intent of the screen, or null if the url opens none
     */
    Intent intentForUrl(String url, Activity activity, LaunchType launchType);
}
