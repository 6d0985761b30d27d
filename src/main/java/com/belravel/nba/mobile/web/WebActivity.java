/*
 * Builds the screen's content in populateViews: one JavaScript-enabled WebView whose client keeps
 * navigation inside it and toggles the spinner per page, then loads the start URL from the intent.
 * The other overrides read the same intent for the title and analytics names, send back presses
 * into the WebView's history, and destroy the WebView with the activity. Subclasses reach the view
 * through the protected webView field after calling super.populateViews().
 */
package com.belravel.nba.mobile.web;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.YCUrl;

/**
 * In-app web screen: a menu screen whose content is one WebView loading the page named by the
 * "Web activity extra url" extra (a String or a YCUrl). Pages the user opens from it stay in it,
 * and back goes back through them before leaving the screen.
 * <p>
 * Other extras: "Web activity extra title" (title bar text; none shows the app's logo), "Web
 * activity extra analytics major res" and "... minor res" (the names analytics reports the screen
 * under), and the booleans "Web Activity extra overview mode" and "Web Activity extra wide
 * viewport" (the WebView settings of the same names, for pages made for wide screens).
 */
public class WebActivity extends YinzMenuActivity {

    private static final String EXTRA_URL = "Web activity extra url";
    private static final String EXTRA_TITLE = "Web activity extra title";
    private static final String EXTRA_ANALYTICS_MAJOR = "Web activity extra analytics major res";
    private static final String EXTRA_ANALYTICS_MINOR = "Web activity extra analytics minor res";
    private static final String EXTRA_OVERVIEW_MODE = "Web Activity extra overview mode";
    private static final String EXTRA_WIDE_VIEWPORT = "Web Activity extra wide viewport";

    /**
     * Null until populateViews runs, which is why onBackPressed and onDestroy check it.
     */
    protected WebView webView;

    @Override
    protected void populateViews() {
        super.populateViews();
        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Both flags are false when their extra is absent.
        settings.setLoadWithOverviewMode(getIntent().getBooleanExtra(EXTRA_OVERVIEW_MODE, false));
        settings.setUseWideViewPort(getIntent().getBooleanExtra(EXTRA_WIDE_VIEWPORT, false));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the link itself instead of handing it to
                // another app.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Fires for every page, including links followed inside the view, so the spinner
                // shows on each navigation until onPageFinished hides it.
                showSpinner();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hideSpinner();
            }
        });
        setContentView(webView);

        // Reads a String extra; a YCUrl under this key makes getStringExtra return null instead.
        String url = getIntent().getStringExtra(EXTRA_URL);
        // The event detail page hands its buttons' web links over as a YCUrl.
        Object link = getIntent().getSerializableExtra(EXTRA_URL);
        // For a String extra getSerializableExtra returns that same String, which fails the
        // instanceof test, so url keeps the value read above.
        if (link instanceof YCUrl) url = ((YCUrl) link).toStringUrl();
        // With no usable URL nothing is loaded and the WebView stays blank.
        if (!TextUtils.isEmpty(url)) webView.loadUrl(url);
    }

    @Override
    protected void populateTitlebar() {
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // A missing extra becomes an empty title rather than null, and is set before the base
        // class fills the title bar.
        setTitle(title == null ? "" : title);
        super.populateTitlebar();
    }

    @Override
    public String getAnalyticsMajorString() {
        String major = getIntent().getStringExtra(EXTRA_ANALYTICS_MAJOR);
        // An empty string, never null, when the extra is absent; the minor name below follows the
        // same rule.
        return major == null ? "" : major;
    }

    @Override
    public String getAnalyticsMinorString() {
        String minor = getIntent().getStringExtra(EXTRA_ANALYTICS_MINOR);
        return minor == null ? "" : minor;
    }

    /** Back goes to the previous page in the WebView while there is one. */
    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) webView.destroy();
        super.onDestroy();
    }
}
