// Stand-in: replaces the analytics service of the maker's networking library, which no registry
// serves. Written from the purchase SDK's calls. It sends nothing: a hit is recorded in the log
// (when logging is on) and handed back as the call's result.
package com.dranotix.voltron;

import android.util.Log;

import java.util.Map;

/**
 * Analytics service; {@link Voltron#with} makes an instance the one {@link #getInstance()}
 * returns.
 */
public class GoogleAnalytics {

    private static final String TAG = "GoogleAnalytics";

    static GoogleAnalytics instance;

    /**
     * @param option a setting of the real service; the purchase SDK always passes 0 and this
     *               stand-in, which sends nothing, does not use it
     */
    public GoogleAnalytics(int option) {
    }

    /**
     * @return the service registered through {@link Voltron#with}, or null before that
     */
    public static GoogleAnalytics getInstance() {
        return instance;
    }

    /**
     * @param queryData one hit, as query parameters
     * @return a call that records the hit and succeeds with it
     */
    public NetworkCall<Map<String, String>> trackData(final Map<String, String> queryData) {
        return new NetworkCall<Map<String, String>>() {
            @Override
            protected Map<String, String> perform() {
                if (Voltron.isLoggingEnabled()) {
                    Log.d(TAG, "hit " + queryData);
                }
                return queryData;
            }
        };
    }
}
