// Stand-in: replaces UnifiedWebViewUtil of the maker's web-page library, which no registry serves.
// Written from the purchase SDK's calls: it answers the page by running a script in the WebView
// and reads the page's JSON parameters.
package com.dranotix.mobile.discovery.unified;

import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Calls from the app to the page.
 */
public final class UnifiedWebViewUtil {

    private UnifiedWebViewUtil() {
    }

    /**
     * Tells the page whether the user is signed in.
     */
    public static void appviewLoginStatusUpdated(WebView webView, boolean loggedIn) {
        run(webView, "window.appviewLoginStatusUpdated(" + loggedIn + ")");
    }

    /**
     * Tells the page that the multi-factor check passed.
     *
     * @return the script that was run
     */
    public static String appviewMfaCompletedSuccess(WebView webView, String dvToken) {
        return run(webView, "window.appviewMfaCompleted(true, " + JSONObject.quote(dvToken) + ")");
    }

    /**
     * Tells the page that the multi-factor check failed.
     *
     * @return the script that was run
     */
    public static String appviewMfaCompletedFailure(WebView webView, String error) {
        return run(webView, "window.appviewMfaCompleted(false, " + JSONObject.quote(error) + ")");
    }

    /**
     * @param json the page's parameters, a JSON object
     * @return its top-level values by name; empty when it is not a JSON object
     */
    public static Map<String, Object> getMfaParams(String json) {
        Map<String, Object> params = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, object.get(key));
            }
        } catch (JSONException | NullPointerException e) {
            return params;
        }
        return params;
    }

    /** Runs the script on the WebView's thread, since page calls arrive on another. */
    private static String run(final WebView webView, final String script) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        });
        return script;
    }
}
