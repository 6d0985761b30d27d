/*
 * Swaps the page the parent web screen loaded for an inline video page pointing at the stream URL,
 * and lets the screen rotate freely.
 */
package com.belravel.nba.mobile.web;

import android.text.TextUtils;
import android.text.Html;

/**
 * Plays an RTMP stream (a camera angle whose URL starts with "rtmp://") in the web screen: the
 * WebView gets a page holding only a video element on the stream, sized to the screen. Takes the
 * extras of {@link WebActivity}; the stream is the "Web activity extra url".
 */
public class RtmpWebActivity extends WebActivity {

    private static final String EXTRA_URL = "Web activity extra url";

    @Override
    protected void populateViews() {
        // Runs first because it creates webView and already calls loadUrl on this same extra; the
        // loadDataWithBaseURL below then replaces that load.
        super.populateViews();
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url)) return;
        // Escaping keeps a quote or ampersand in the URL from closing the src attribute early.
        String src = Html.escapeHtml(url);
        String page = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"></head>"
                + "<body style=\"margin:0;background:#000\">"
                + "<video src=\"" + src + "\" style=\"width:100%;height:100%\" controls autoplay></video>"
                + "</body></html>";
        // Without this the autoplay attribute would wait for a tap before playback starts.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.loadDataWithBaseURL(null, page, "text/html", "utf-8", null);
    }

    /** The stream may be watched in either orientation. */
    @Override
    public boolean getLockToPortrait() {
        return false;
    }
}
