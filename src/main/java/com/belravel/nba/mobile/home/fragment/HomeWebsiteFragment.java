/*
 * Shows a web page from the URL given to newInstance in a WebView and hands some links to other
 * handlers instead of loading them. Both shouldOverrideUrlLoading overloads apply the same scheme
 * checks in the same order. Schemes containing yc go to YCUrlResolver, tel opens the dialer,
 * mailto or smsto open a send intent, and anything else is left to WebView. A change to one
 * overload needs the same change in the other.
 */
package com.belravel.nba.mobile.home.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brooklynnets.android.R;
import com.belravel.common.android.fragment.YinzSupportFragment;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

public class HomeWebsiteFragment extends YinzSupportFragment {

    /**
     * Argument key for the page URL.
     */
    private static final String URL = "website_fragment_url";

    public static HomeWebsiteFragment newInstance(String url) {
        HomeWebsiteFragment fragment = new HomeWebsiteFragment();
        Bundle args = new Bundle();
        args.putString(URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_home_website, container, false);

        WebView website = view.findViewById(R.id.web_view);

        // Overview mode with a wide viewport shows pages zoomed out to fit the screen width;
        // built-in zoom with hidden display controls gives pinch zoom without on-screen buttons.
        website.getSettings().setLoadWithOverviewMode(true);
        website.getSettings().setUseWideViewPort(true);
        website.getSettings().setBuiltInZoomControls(true);
        website.getSettings().setDisplayZoomControls(false);
        // JavaScript and DOM storage are on so that pages relying on scripts and localStorage
        // work.
        website.getSettings().setJavaScriptEnabled(true);
        website.setVerticalScrollBarEnabled(true);
        website.setHorizontalScrollBarEnabled(true);
        website.getSettings().setDomStorageEnabled(true);

        // Set before loading, so every navigation from the first page on goes through the scheme
        // checks.
        website.setWebViewClient(new HomeWebViewClient());

        // Without arguments nothing is loaded and the WebView stays empty.
        if(getArguments() != null){
            website.loadUrl(getArguments().getString(URL));
        }
        return view;
    }

    private class HomeWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
            // The tests use contains, not equals, so any scheme with yc in it is taken by the
            // resolver, and the yc test runs before the tel, mailto and smsto tests.
            Uri uri = Uri.parse(urlString);
            //Handle the launch of the YCUrlResolver if yc:// is in the url
            if (uri.getScheme() != null && uri.getScheme().contains("yc")) {
                YCUrlResolver.get().resolveUrl(uri.toString(), getContext());
                // Returning true tells WebView the link was handled and must not be loaded; the
                // base WebViewClient returns false, so WebView loads every other link itself.
                return true;
            } else if (uri.getScheme() != null && uri.getScheme().contains("tel")) {
                //Handle tel uris
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
                return true;
            } else if (uri.getScheme() != null && (uri.getScheme().contains("mailto") || uri.getScheme().contains("smsto"))) {
                //Handle mailto and smsto uris
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                startActivity(intent);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, urlString);
        }

        /**
         * On API 24 and up WebView calls this overload instead of the String one; it reads the URL
         * from the request and applies the same checks.
         */
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            //Handle the launch of the YCUrlResolver if yc:// is in the url
            Uri url = request.getUrl();
            if (url.getScheme() != null && url.getScheme().contains("yc")) {
                YCUrlResolver.get().resolveUrl(url.toString(), getContext());
                return true;
            } else if (url.getScheme() != null && url.getScheme().contains("tel")) {
                //Handle tel uris
                Intent intent = new Intent(Intent.ACTION_DIAL, url);
                startActivity(intent);
                return true;
            } else if (url.getScheme() != null && (url.getScheme().contains("mailto") || url.getScheme().contains("smsto"))) {
                //Handle mailto and smsto uris
                Intent intent = new Intent(Intent.ACTION_SENDTO, url);
                startActivity(intent);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }
    }
}
