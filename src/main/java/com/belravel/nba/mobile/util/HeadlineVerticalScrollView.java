/*
 * Keeps an edge image's visibility in step with whether the scroll view's content runs on below
 * its visible window. It checks again after each scroll, after each layout, and when the image is
 * set.
 */
package com.belravel.nba.mobile.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * A vertical scroll view for a list inside the home headline (the draft board), which shows an
 * edge image (a fade at its bottom) while there is more of the list below.
 */
public class HeadlineVerticalScrollView extends ScrollView {

    private ImageView edgeImage;

    public HeadlineVerticalScrollView(Context context) {
        super(context);
    }

    public HeadlineVerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadlineVerticalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The image shown while the list goes on below the visible part; null for none. */
    public void setEdgeImage(ImageView edgeImage) {
        this.edgeImage = edgeImage;
        updateEdge();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateEdge();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A layout can change the child's height without any scroll, so the edge is checked here
        // too.
        updateEdge();
    }

    private void updateEdge() {
        if (edgeImage == null) return;
        // A ScrollView holds at most one child, so that child's bottom is the end of the content.
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        // Example: a child bottom of 1200, scrollY 500 and height 600 gives 1200 > 1100, so the
        // image shows. At scrollY 600 the two sides are equal and the image hides.
        boolean more = child != null && child.getBottom() > getScrollY() + getHeight();
        edgeImage.setVisibility(more ? View.VISIBLE : View.INVISIBLE);
    }
}
