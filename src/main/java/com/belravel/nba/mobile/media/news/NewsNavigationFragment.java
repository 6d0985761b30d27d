/*
 * Reports the height of the fragment's view to one static listener each time that height changes
 * in layout. The listener is shared by all instances, so setting it replaces the previous one. The
 * static field keeps the listener reachable until it is replaced or set to null.
 */
package com.belravel.nba.mobile.media.news;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.belravel.common.android.fragment.YinzSupportFragment;

/**
 * The navigation drawn over the bottom of a news article. Each time its view is laid out it tells
 * the registered listener its height in pixels, so that the article page can leave that much room
 * at its end. The view is the layout of {@link #getLayoutId()}.
 */
public class NewsNavigationFragment extends YinzSupportFragment {

    /** Told the navigation's height in pixels. */
    public interface NewsNavigationHeightListener {
        void onNavigationHeightReceived(int height);
    }

    /**
     * Static, so it outlives any one fragment and is read by every instance's layout listener.
     */
    private static NewsNavigationHeightListener heightListener;

    /** The one listener (the article shown last) told the navigation's height; null for none. */
    public static void setNewsNavigationHeightListener(NewsNavigationHeightListener listener) {
        heightListener = listener;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only a change in height is passed on. The first layout starts from an old height
                // of 0, so a 150 pixel view reports 150 once, and later layouts at 150 report
                // nothing, as do moves without resizing. A listener set after the last change
                // hears nothing until the height changes again.
                if (heightListener != null && bottom - top != oldBottom - oldTop) {
                    heightListener.onNavigationHeightReceived(bottom - top);
                }
            }
        });
    }
}
