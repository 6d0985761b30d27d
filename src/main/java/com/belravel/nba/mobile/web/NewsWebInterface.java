/*
 * Joins an article WebView and native code in both directions. Page calls are passed on unchanged
 * to whichever callbacks are set, with no switch of thread, so callbacks that touch views have to
 * post that work themselves. Calls to the page go through callPage, which builds a guarded script
 * and posts it to the view. The advertising id is held until ycWebViewDidLoad, because the page
 * has no function to receive it until it has loaded.
 */
package com.belravel.nba.mobile.web;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * The bridge between a news article page and the app, added to the article's WebView under the
 * name "YinzNativeApplication".
 * <p>
 * The page calls the methods marked {@link JavascriptInterface}: it says when it has loaded and
 * reports its parallax ad's impressions and clicks. Those calls come on a background thread, and
 * are handed to the callbacks set here.
 * <p>
 * The app gives the page what it lays itself out with through the ycSet... methods, each of which
 * calls the page's JavaScript function of the same name (when the page has one), on the view's
 * thread, from any thread.
 */
public class NewsWebInterface {

    /** Told when the page has loaded and can be given its sizes. */
    public interface WebViewDidLoadCallback {
        void ycWebViewDidLoad();
    }

    /** Told of the page's parallax ad being seen and tapped. */
    public interface ParallaxAdCallbacks {
        void ycAdImpression(String adWaypoint);

        void ycAdClick(String adWaypoint);
    }

    /** Asked to give the page the advertising id once the page can take it. */
    public interface AdvIdCallback {
        void ycSetAdvertisingId(String advertisingId);
    }

    private final WebView webView;
    private WebViewDidLoadCallback webViewDidLoadCallback;
    private ParallaxAdCallbacks parallaxAdCallbacks;
    private AdvIdCallback advIdCallback;
    /**
     * Kept until the page loads and then handed to advIdCallback; a null id is passed on as it is.
     */
    private String advertisingId;

    public NewsWebInterface(WebView webView) {
        this.webView = webView;
    }

    public void setYcWebViewDidLoadCallback(WebViewDidLoadCallback callback) {
        webViewDidLoadCallback = callback;
    }

    public void setYcParallaxAdCallbacks(ParallaxAdCallbacks callbacks) {
        parallaxAdCallbacks = callbacks;
    }

    /**
     * @param callback      asked for the advertising id when the page has loaded
     * @param advertisingId the id known now, handed to the callback then
     */
    public void setAdvIdCallback(AdvIdCallback callback, String advertisingId) {
        // Setting a new callback or id before the page loads replaces the old ones, so only the
        // last pair is used when the page loads.
        advIdCallback = callback;
        this.advertisingId = advertisingId;
    }

    // ---- called by the page ----

    /**
     * The page has loaded: values given before it could take them are given again (the
     * advertising id), then the load callback lays the page out.
     */
    @JavascriptInterface
    public void ycWebViewDidLoad() {
        if (advIdCallback != null) advIdCallback.ycSetAdvertisingId(advertisingId);
        if (webViewDidLoadCallback != null) webViewDidLoadCallback.ycWebViewDidLoad();
    }

    /** The page's parallax ad at this waypoint was seen. */
    @JavascriptInterface
    public void ycAdImpression(String adWaypoint) {
        // With no callbacks set, the page's ad reports are dropped.
        if (parallaxAdCallbacks != null) parallaxAdCallbacks.ycAdImpression(adWaypoint);
    }

    /** The page's parallax ad at this waypoint was tapped. */
    @JavascriptInterface
    public void ycAdClick(String adWaypoint) {
        if (parallaxAdCallbacks != null) parallaxAdCallbacks.ycAdClick(adWaypoint);
    }

    // ---- given to the page ----

    /** The device's advertising id, for the page's ads; null when it is not known. */
    public void ycSetAdvertisingId(String advertisingId) {
        callPage("ycSetAdvertisingId", quote(advertisingId));
    }

    /** Height in dp of the native header drawn above the article. */
    public void ycSetArticleHeaderHeight(float height) {
        callPage("ycSetArticleHeaderHeight", String.valueOf(height));
    }

    /** Height in dp of the native navigation drawn over the bottom of the article. */
    public void ycSetArticleFooterHeight(float height) {
        callPage("ycSetArticleFooterHeight", String.valueOf(height));
    }

    /** The operating system ("Android") and form factor ("mobile" or "tablet"). */
    public void ycSetWindowOsandFF(String os, String formFactor) {
        // Two quoted arguments joined by a comma: os Android and form factor tablet give
        // ycSetWindowOsandFF("Android","tablet").
        callPage("ycSetWindowOsandFF", quote(os) + "," + quote(formFactor));
    }

    /** The app's id, as the ad server knows it. */
    public void ycSetAppId(String appId) {
        callPage("ycSetAppId", quote(appId));
    }

    /** Width and height in dp of the view the article shows in. */
    public void ycSetScreenDimensions(float width, float height) {
        // Floats are joined as Java prints them, so 360 by 640 gives
        // ycSetScreenDimensions(360.0,640.0).
        callPage("ycSetScreenDimensions", width + "," + height);
    }

    /** Calls the page's function with the arguments (JavaScript source), if the page defines it. */
    private void callPage(String function, String arguments) {
        // The typeof test makes a page without the function ignore the call instead of throwing a
        // ReferenceError. For example, function ycSetAppId with argument "7" becomes if (typeof
        // ycSetAppId === 'function') { ycSetAppId("7"); }.
        final String script = "if (typeof " + function + " === 'function') { " + function + "(" + arguments + "); }";
        // evaluateJavascript has to run on the view's thread; post queues it there, so scripts run
        // in call order and the caller returns at once.
        webView.post(new Runnable() {
            @Override
            public void run() {
                // The script's result is not used, so no result callback is given.
                webView.evaluateJavascript(script, null);
            }
        });
    }

    /** A string as a JavaScript literal; null as null. */
    private static String quote(String value) {
        // JSONObject.quote adds the double quotes and escapes quotes, backslashes and control
        // characters, so a"b becomes "a\"b".
        return value == null ? "null" : JSONObject.quote(value);
    }
}
