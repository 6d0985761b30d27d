/*
 * Gives subclasses a web view whose scripts wait for the page. loadMap clears the loaded flag and
 * loads the URL, runScript drops any script while the flag is clear, and the client's
 * onPageFinished sets the flag and then calls onMapLoaded, where the subclass sends its whole
 * state again.
 */
package com.belravel.nba.mobile.locator.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belravel.nba.mobile.locator.data.Location;

/**
 * A web page map that the app drives by script: scripts run only once the page has loaded, when
 * {@link #onMapLoaded()} lets a subclass send the page its whole state.
 */
public abstract class MapWebView extends WebView {

    /** Told when the user asks the map for the details of an amenity's location. */
    public interface AmenityDetailRequestListener {
        void onAmenityDetailRequested(Location location);
    }

    private boolean loaded;

    public MapWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The flag must be set before onMapLoaded runs, or every runScript made from it
                // would be dropped.
                loaded = true;
                onMapLoaded();
            }
        });
    }

    /** Loads the map page with scripts on; earlier state is sent again when it has loaded. */
    @SuppressLint("SetJavaScriptEnabled")
    protected void loadMap(String url) {
        // Cleared before loading, so scripts sent while the new page loads are dropped rather than
        // run on the old page.
        loaded = false;
        getSettings().setJavaScriptEnabled(true);
        loadUrl(url);
    }

    /** Runs the script on the page, or nothing while the page is still loading. */
    protected void runScript(String script) {
        if (loaded) {
            evaluateJavascript(script, null);
        }
    }

    /** The page has loaded: send it what it is to show. */
    protected abstract void onMapLoaded();
}
