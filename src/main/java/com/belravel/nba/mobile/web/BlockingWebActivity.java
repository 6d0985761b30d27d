/*
 * Builds a WebView after the superclass's own populateViews and checks every navigation for the
 * callback URL prefix. Both shouldOverrideUrlLoading and onPageStarted test for it, so whichever
 * sees it first calls onLoggedIn; the isFinishing check there keeps a second call from writing and
 * finishing again. The WebView is destroyed along with the activity.
 */
package com.belravel.nba.mobile.web;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belravel.common.android.ui.menu.YinzMenuActivity;

/**
 * The forced log-in web screen the home screen opens until the user has logged in. It loads the
 * page of the "Blocking Web activity extra url" extra and cannot be left for the app: back goes
 * back through the pages, and from the first one leaves the app. When the page goes to the
 * "Blocking Web activity extra callback url" the user has logged in: that is stored for the home
 * screen and this screen closes.
 * <p>
 * Other extras: "Blocking Web activity extra analytics major res" and "... minor res".
 */
public class BlockingWebActivity extends YinzMenuActivity {

    private static final String EXTRA_URL = "Blocking Web activity extra url";
    private static final String EXTRA_CALLBACK_URL = "Blocking Web activity extra callback url";
    private static final String EXTRA_ANALYTICS_MAJOR = "Blocking Web activity extra analytics major res";
    private static final String EXTRA_ANALYTICS_MINOR = "Blocking Web activity extra analytics minor res";

    // The home screen's log-in state (HomeActivity.setLoggedIn writes the same preference).
    private static final String HOME_PREFS_FILE_NAME = "Home activity shared preferences";
    private static final String HOME_PREF_HAS_LOGGED_IN = "Home activity preference forced log in has logged in";

    private WebView webView;

    @Override
    protected void populateViews() {
        super.populateViews();
        // Read once and captured by the client, so the same callback applies to every page this
        // screen loads.
        final String callbackUrl = getIntent().getStringExtra(EXTRA_CALLBACK_URL);
        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from loading the callback page; reaching it is
                // all that matters.
                if (isCallback(url, callbackUrl)) {
                    onLoggedIn();
                    return true;
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // loadUrl itself does not pass through shouldOverrideUrlLoading, so navigations
                // like that are caught here instead; the load is stopped and no spinner is shown.
                if (isCallback(url, callbackUrl)) {
                    view.stopLoading();
                    onLoggedIn();
                    return;
                }
                showSpinner();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hideSpinner();
            }
        });
        setContentView(webView);

        String url = getIntent().getStringExtra(EXTRA_URL);
        // With no URL extra the screen stays blank, and back then only sends the app to the
        // background.
        if (!TextUtils.isEmpty(url)) webView.loadUrl(url);
    }

    private static boolean isCallback(String url, String callbackUrl) {
        // A prefix test: a callback of "abc" matches a page "abc?x=1". An empty or missing
        // callback never matches, so the screen then never closes by itself.
        return url != null && !TextUtils.isEmpty(callbackUrl) && url.startsWith(callbackUrl);
    }

    /** Stores the log-in for the home screen and closes. */
    private void onLoggedIn() {
        if (isFinishing()) return;
        // commit writes synchronously, so the preference is stored before the screen finishes.
        getSharedPreferences(HOME_PREFS_FILE_NAME, MODE_PRIVATE).edit()
                .putBoolean(HOME_PREF_HAS_LOGGED_IN, true).commit();
        finish();
        // Zero for both animations makes the screen vanish without a transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public String getAnalyticsMajorString() {
        String major = getIntent().getStringExtra(EXTRA_ANALYTICS_MAJOR);
        return major == null ? "" : major;
    }

    @Override
    public String getAnalyticsMinorString() {
        String minor = getIntent().getStringExtra(EXTRA_ANALYTICS_MINOR);
        return minor == null ? "" : minor;
    }

    /** Back goes through the pages; from the first it leaves the app, not this screen. */
    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            // true moves the task back even when this is not its root activity, so the app goes to
            // the background instead of returning to the screen beneath.
            moveTaskToBack(true);
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) webView.destroy();
        super.onDestroy();
    }
}
