// Stand-in: replaces UnifiedJsInterface of the maker's web-page library, which no registry serves.
// Written from the purchase SDK's subclasses of it: the page's sign-in calls, passed to the
// listener.
package com.dranotix.mobile.discovery.unified;

import android.webkit.JavascriptInterface;

/**
 * Object added to a WebView as a JavaScript interface; page calls reach the listener.
 */
public class UnifiedJsInterface {

    private final UnifiedWebListener listener;

    public UnifiedJsInterface(UnifiedWebListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void appviewShowSignIn() {
        listener.onShowSignIn();
    }

    @JavascriptInterface
    public void appviewUpdateLogin() {
        listener.onUpdateLogin();
    }

    @JavascriptInterface
    public void appviewGetLoginStatus() {
        listener.onLoginStatusRequested();
    }
}
