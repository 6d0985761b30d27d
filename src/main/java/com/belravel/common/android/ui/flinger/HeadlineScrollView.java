/*
 * Paging is built on top of HorizontalScrollView: slide positions are multiples of the view's
 * width. Every jump goes through showSlide, which clamps the index to the slide count. A jump
 * requested before layout is held in pendingSlide and replayed in onLayout once a width exists.
 * onTouchEvent and fling cooperate through the flung flag: a fling moves exactly one slide, and
 * the release snap runs only when no fling happened.
 */
package com.belravel.common.android.ui.flinger;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * A horizontal pager for a headline: its one child is a row of slides, each as wide as this view,
 * and a drag or fling ends on a whole slide. A listener is told of every scroll, so the screen can
 * follow the slides (fade its background, show title bar buttons).
 */
public class HeadlineScrollView extends HorizontalScrollView {

    /** Told of every scroll of the headline. */
    public interface ScrollUpdateListener {
        /**
         * @param x    the horizontal scroll offset in pixels
         * @param y    the vertical scroll offset in pixels
         * @param xRel the horizontal change since the last call
         * @param yRel the vertical change since the last call
         */
        void onScrollUpdate(int x, int y, float xRel, float yRel);
    }

    private ScrollUpdateListener listener;
    /**
     * Never below 1, so slideCount - 1 is never negative when clamping.
     */
    private int slideCount = 1;
    /** The slide to show once the view has its width; -1 when none is waiting. */
    private int pendingSlide = -1;
    /** Whether the touch being handled ended in a fling. */
    private boolean flung;

    public HeadlineScrollView(Context context) {
        super(context);
        init();
    }

    public HeadlineScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeadlineScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setHorizontalScrollBarEnabled(false);
    }

    public void setScrollUpdateListener(ScrollUpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Sets how many slides the child holds and jumps, without animation, to the slide at offset
     * (0 is the first).
     */
    public void reset(int numChildren, int offset) {
        // A zero or negative count becomes one slide.
        slideCount = Math.max(1, numChildren);
        showSlide(offset, false);
    }

    /** Scrolls smoothly to the slide at the index (0 is the first). */
    public void snapToChild(int index) {
        showSlide(index, true);
    }

    private void showSlide(int index, boolean smooth) {
        // Example: with 3 slides, index 5 becomes 2 and index -1 becomes 0.
        index = Math.max(0, Math.min(index, slideCount - 1));
        if (getWidth() == 0) {
            // A width of 0 means the view is not laid out yet, and scrolling now would land at 0
            // whatever the index.
            pendingSlide = index;
            return;
        }
        pendingSlide = -1;
        // Example: slide 2 of a view 360 px wide scrolls to x = 720.
        if (smooth) smoothScrollTo(index * getWidth(), 0);
        else scrollTo(index * getWidth(), 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Replays the held jump once layout gives a width. showSlide then clears pendingSlide.
        if (pendingSlide >= 0 && getWidth() > 0) showSlide(pendingSlide, false);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // xRel is the change from the previous offset and is negative when moving back toward
        // slide 0.
        if (listener != null) listener.onScrollUpdate(l, t, l - oldl, t - oldt);
    }

    /** A drag that ends without a fling settles on the nearest slide. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) flung = false;
        // super runs first, so a release that triggers fling has already set flung before the
        // check below.
        boolean handled = super.onTouchEvent(ev);
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !flung && getWidth() > 0) {
            // Example: at scrollX 500 on a 360 px view, 500 / 360 ≈ 1.39, which rounds to slide 1.
            snapToChild(Math.round((float) getScrollX() / getWidth()));
        }
        return handled;
    }

    /** A fling moves one slide in its direction. */
    @Override
    public void fling(int velocityX) {
        // Set before snapping, so the release snap in onTouchEvent is skipped for this gesture.
        flung = true;
        if (getWidth() == 0) {
            super.fling(velocityX);
            return;
        }
        int current = Math.round((float) getScrollX() / getWidth());
        // Positive velocity goes to the slide past the current offset, and negative velocity to
        // the one before it. Example: at scrollX 400 on a 360 px view, a forward fling gives
        // floor(1.11) + 1 = 2, and a backward one gives ceil(1.11) - 1 = 1.
        if (velocityX > 0) current = (int) Math.floor((float) getScrollX() / getWidth()) + 1;
        else if (velocityX < 0) current = (int) Math.ceil((float) getScrollX() / getWidth()) - 1;
        snapToChild(current);
    }
}
