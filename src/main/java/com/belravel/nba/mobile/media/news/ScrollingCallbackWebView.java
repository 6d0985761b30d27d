/*
 * Extends WebView only to forward its onScrollChanged callback to one optional listener, which
 * gets the view and the new and old scroll offsets. Setting a listener replaces the previous one.
 */
package com.belravel.nba.mobile.media.news;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that reports each scroll of its content to a listener, so that views drawn over or
 * above the page can move with it.
 */
public class ScrollingCallbackWebView extends WebView {

    /** Told of each scroll of the page, with the new and the old scroll position in pixels. */
    public interface OnScrollChangeListener {
        void onScrollChange(WebView webView, int l, int t, int oldL, int oldT);
    }

    private OnScrollChangeListener onScrollChangeListener;

    /**
     * The constructors only pass through to WebView. The two-argument one is the one layout
     * inflation uses.
     */
    public ScrollingCallbackWebView(Context context) {
        super(context);
    }

    public ScrollingCallbackWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollingCallbackWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The listener for scrolls of the page; null for none. */
    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        onScrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The WebView's own handling runs first, so the listener sees the view already at its new
        // position. With no listener set, scrolling behaves as in a plain WebView.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangeListener != null) {
            onScrollChangeListener.onScrollChange(this, l, t, oldl, oldt);
        }
    }
}
